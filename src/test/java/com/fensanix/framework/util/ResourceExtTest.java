/*
 * Checks that ResourceExtKt.resolveColor reads a theme attribute: the Robolectric application is
 * wrapped in AppTheme, and colorPrimary resolved through that wrapper must give 0xFF6200EE.
 */
package com.fensanix.framework.util;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import com.fensanix.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceExtTest {
  @Test
  public void resolvesAThemeColourFromTheAppsResources() {
    ContextThemeWrapper themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    assertEquals(0xFF6200EE, ResourceExtKt.resolveColor(R.attr.colorPrimary, themed));
  }
}

package com.fensanix.features.licence;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.fensanix.R;
import com.fensanix.features.licence.ui.activity.LicencesActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J6: the licences screen lists the third-party parts in alphabetical order, each with its licence.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LicencesActivityTest {

  @Test
  public void listsTheLicences() {
    LicencesActivity activity = Robolectric.buildActivity(LicencesActivity.class).setup().get();

    String text = ((TextView) activity.findViewById(R.id.licenses_text)).getText().toString();
    assertTrue(text.contains("Dagger"));
    assertTrue(text.contains("Apache License, Version 2.0"));
    assertTrue(text.indexOf("Bouncy Castle") < text.indexOf("Retrofit"));
  }
}

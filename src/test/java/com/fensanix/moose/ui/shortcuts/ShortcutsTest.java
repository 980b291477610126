/*
 * Starts the app so that its dynamic shortcuts exist and reads them from the platform
 * ShortcutManager. It then launches the activity named in the timetables shortcut's intent and
 * follows it to the lines list.
 */
package com.fensanix.moose.ui.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import com.fensanix.StartTest;
import com.fensanix.features.AppSteps;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's launcher shortcuts; the timetables one opens the lines list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class ShortcutsTest {
  @ClassRule
  public static final ExternalResource standIn = StartTest.standIn();

  @Test
  public void theTimetablesShortcutOpensTheLinesList() {
    AppSteps.startApp();
    ShortcutManager manager = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
    ShortcutInfo timetables = null;
    StringBuilder ids = new StringBuilder();
    // Every id goes into one string, used as the failure message, while the loop also picks out
    // the timetables shortcut.
    for (ShortcutInfo shortcut : manager.getDynamicShortcuts()) {
      ids.append(shortcut.getId()).append(' ');
      if (shortcut.getId().equals("timetables")) timetables = shortcut;
    }
    // Only the favourites and journey-planner ids are asserted; if the timetables shortcut is
    // missing, the variable stays null and the start call below fails.
    assertTrue(ids.toString(), ids.toString().contains("favourites") && ids.toString().contains("journey-planner"));

    // The shortcut's target is started with the shortcut's own intent, and follow then takes the
    // activity it starts, which must be the lines list.
    Activity lines = StartTest.follow(StartTest.start(timetables.getIntent().getComponent().getClassName(), timetables.getIntent()));
    assertEquals("LinesListActivity", lines.getClass().getSimpleName());
    assertTrue(AppSteps.screen(lines), AppSteps.shows(lines, "Bus Station - Riverside Park - Mill Road - Kingsmead Retail Park"));
  }
}

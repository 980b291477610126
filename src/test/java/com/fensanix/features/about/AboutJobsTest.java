package com.fensanix.features.about;

import static com.fensanix.features.UserSteps.drawer;
import static com.fensanix.features.UserSteps.home;
import static com.fensanix.features.UserSteps.shows;
import static com.fensanix.features.UserSteps.tap;
import static com.fensanix.features.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import com.fensanix.StartTest;
import com.fensanix.features.UserSteps;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J3 About list, J4 start-screen choice, J5 What's new, J6 Licences: from the drawer's About. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class AboutJobsTest {
  @BeforeClass
  public static void startServer() throws Exception {
    StartTest.startServer();
    UserSteps.newProcess();
  }

  @AfterClass
  public static void stopServer() {
    StartTest.stopServer();
  }

  @After
  public void endProcess() {
    UserSteps.newProcess();
  }

  @Test
  public void j3_aboutListsTheItemsOfEveryModule() {
    Activity about = drawer(home(), "About");
    assertEquals("AboutActivity", about.getClass().getSimpleName());
    for (String item : new String[] {"Start screen", "Dark theme", "Redeem a voucher", "Ticket notifications",
        "Sign in", "What's new", "Terms and conditions", "Licences", "App version", "34.0-2"}) {
      assertTrue(item, shows(about, item));
    }
  }

  @Test
  public void j4_chosenStartScreenIsWhereTheAppStarts() {
    Activity about = drawer(home(), "About");
    tap(about, "Start screen");
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ListView choices = dialog.getListView();
    int cardCheck = -1;
    for (int i = 0; i < choices.getAdapter().getCount(); i++) {
      if ("Card check".contentEquals((CharSequence) choices.getAdapter().getItem(i))) cardCheck = i;
    }
    choices.performItemClick(choices.getAdapter().getView(cardCheck, null, choices), cardCheck, cardCheck);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    StartTest.idleUntil(() -> false, 300);

    assertEquals("CardCheckActivity",
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("initial_screen", null));
    assertEquals("CardCheckActivity", StartTest.launch().getClass().getSimpleName());
  }

  @Test
  public void j5_whatsNewListsTheReleases() {
    Activity releases = tap(drawer(home(), "About"), "What's new");
    assertEquals("ReleasesActivity", releases.getClass().getSimpleName());
    assertTrue(waitFor(releases, "Buy day and week tickets in the app and show them to the driver."));
  }

  @Test
  public void j6_licencesListTheThirdPartyParts() {
    Activity licences = tap(drawer(home(), "About"), "Licences");
    assertEquals("LicencesActivity", licences.getClass().getSimpleName());
    assertTrue(shows(licences, "Dagger"));
  }
}

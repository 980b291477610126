package com.fensanix.features.about;

import static com.fensanix.features.UserSteps.drawer;
import static com.fensanix.features.UserSteps.home;
import static com.fensanix.features.UserSteps.shows;
import static com.fensanix.features.UserSteps.tap;
import static com.fensanix.features.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import com.fensanix.StartTest;
import com.fensanix.features.UserSteps;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * About list, start-screen choice and dark theme, What's new, Licences: from the
 * drawer's About; the update notification and the forced update when the stand-in says so;
 * the inline feedback row and the drawer's feedback link; the start screen with Explore off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class AboutJobsTest {
  @ClassRule
  public static final ExternalResource standIn = StartTest.standIn();

  @BeforeClass
  public static void startInANewProcess() throws Exception {
    // Clears the process-wide config, user repository and snackbar queue left behind by any
    // earlier test class run in this JVM.
    UserSteps.newProcess();
  }

  /** A phone has an ANDROID_ID, which the feedback form carries; Robolectric's settings hold none. */
  @Before
  public void deviceId() {
    Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e7b21d4a8");
  }

  @After
  public void endProcess() {
    // Runs after each test, so the next test's new Application does not reuse a config kept here,
    // such as one fetched with a module off.
    UserSteps.newProcess();
  }

  @Test
  public void withExploreOffTheAppStartsOnTickets() {
    // The moose module is reported off only for this test; the finally block turns it back on even
    // when the assertion fails.
    StartTest.server.setModule("moose", false);
    try {
      home(); // the first start fetches and keeps the config with Explore off; the next start follows it
      // Terms were accepted by home(), so this second start goes straight to the first screen
      // named in the kept config.
      assertEquals("TicketingActivity", StartTest.launch().getClass().getSimpleName());
    } finally {
      StartTest.server.setModule("moose", true);
    }
  }

  @Test
  public void withTicketsOffTheTermsAreStillAskedFirst() {
    StartTest.server.setModule("puffin", false);
    try {
      // Terms are never accepted in this test, so both starts stop at the terms screen.
      StartTest.launch(); // the first start keeps the config with tickets off; the next start follows it
      assertEquals("TermsActivity", StartTest.launch().getClass().getSimpleName());
    } finally {
      StartTest.server.setModule("puffin", true);
    }
  }

  @Test
  public void aboutListsTheItemsOfEveryModule() {
    Activity about = drawer(home(), "About");
    assertEquals("AboutActivity", about.getClass().getSimpleName());
    for (String item : new String[] {"Start screen", "Dark theme", "Redeem a voucher", "Ticket notifications",
        "Sign in", "What's new", "Terms and conditions", "Licences", "App version", "34.0-2"}) {
      // The check uses UserSteps.shows, which matches part of any visible text without waiting, so
      // the version "34.0-2" also matches a longer version line.
      assertTrue(item, shows(about, item));
    }
  }

  @Test
  public void chosenStartScreenIsWhereTheAppStarts() {
    Activity about = drawer(home(), "About");
    tap(about, "Start screen");
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ListView choices = dialog.getListView();
    // The choice is found by its label rather than a fixed position; if no item reads Card check,
    // the index stays -1.
    int cardCheck = -1;
    for (int i = 0; i < choices.getAdapter().getCount(); i++) {
      if ("Card check".contentEquals((CharSequence) choices.getAdapter().getItem(i))) cardCheck = i;
    }
    // The position and the id are both passed as the index, as a list click would pass them.
    choices.performItemClick(choices.getAdapter().getView(cardCheck, null, choices), cardCheck, cardCheck);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    StartTest.idleUntil(() -> false, 300);

    // The choice is stored as the activity's simple name under "initial_screen", and the next
    // launch opens that activity.
    assertEquals("CardCheckActivity",
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("initial_screen", null));
    assertEquals("CardCheckActivity", StartTest.launch().getClass().getSimpleName());
  }

  @Test
  public void whatsNewListsTheReleases() {
    Activity releases = tap(drawer(home(), "About"), "What's new");
    assertEquals("ReleasesActivity", releases.getClass().getSimpleName());
    assertTrue(waitFor(releases, "Buy day and week tickets in the app and show them to the driver."));
  }

  @Test
  public void licencesListTheThirdPartyParts() {
    Activity licences = tap(drawer(home(), "About"), "Licences");
    assertEquals("LicencesActivity", licences.getClass().getSimpleName());
    assertTrue(shows(licences, "Dagger"));
  }

  @Test
  public void darkThemeChoiceIsStoredAndApplied() {
    Activity about = drawer(home(), "About");
    tap(about, "Dark theme");
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ListView choices = dialog.getListView();
    choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
    // Position 2 is fixed, so this assertion confirms that it is the Off choice.
    assertEquals("Off", choices.getAdapter().getItem(2).toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    StartTest.idleUntil(() -> false, 300);
    // follow starts any activity that the theme change started and otherwise returns about itself;
    // the next assertion checks that the screen is still About.
    Activity restarted = StartTest.follow(about);

    // The default of -9 is not a night-mode constant, so a missing key fails the assertion.
    assertEquals(AppCompatDelegate.MODE_NIGHT_NO,
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("dark_mode", -9));
    assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    assertEquals("AboutActivity", restarted.getClass().getSimpleName());
    assertTrue(shows(restarted, "Off"));
    assertFalse(shows(restarted, "Follow the system"));
  }

  @Test
  public void newerVersionPostsTheUpdateNotification() {
    StartTest.server.setAppVersions("35.0", "30.0");
    try {
      home();
    } finally {
      StartTest.server.setAppVersions("34.0", "30.0");
    }
    NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    // 965236 is the id the app posts its update notification under; no notification with that id
    // gives null.
    Notification update = shadowOf(manager).getNotification(965236);
    assertNotNull(update);
    assertEquals("Update available", shadowOf(update).getContentTitle().toString());
    // getSavedIntent returns the intent that the notification's PendingIntent wraps, which is the
    // store page.
    Intent tap = shadowOf(update.contentIntent).getSavedIntent();
    assertEquals("market://details?id=com.fensanix", tap.getDataString());
  }

  @Test
  public void unsupportedVersionOpensTheForcedUpdateScreen() {
    // The app starts under the default versions; the stricter versions, with 35.0 above the app's
    // 34.0, apply only to the next check.
    Activity home = home();
    StartTest.server.setAppVersions("36.0", "35.0");
    Activity forced;
    try {
      forced = tap(drawer(home, "About"), "What's new");
    } finally {
      StartTest.server.setAppVersions("34.0", "30.0");
    }
    assertEquals("ForcedUpdateActivity", forced.getClass().getSimpleName());
    forced.findViewById(com.fensanix.R.id.update_button).performClick();
    assertEquals("market://details?id=com.fensanix", shadowOf(forced).getNextStartedActivity().getDataString());
  }

  @Test
  public void inlineFeedbackRowOpensTheFeedbackForm() {
    // The prompt comes back a week after "not now".
    RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
        .putLong("NOT_NOT_DATE", System.currentTimeMillis() - 8L * 24 * 3600 * 1000).commit();
    // The stored date is 8 × 24 × 3600 × 1000 = 691,200,000 ms ago, more than a week, so the
    // rating prompt shows again.
    Activity lines = drawer(home(), "Timetables");
    assertTrue(waitFor(lines, "How do you feel about Buses?"));
    // click is used instead of UserSteps.tap because it returns the started intent without
    // starting the activity.
    click(lines, "Not good");
    assertTrue(shows(lines, "Would you tell us how we can do better?"));
    Intent form = click(lines, "Give feedback");

    assertEquals(Intent.ACTION_VIEW, form.getAction());
    assertTrue(form.getDataString(), form.getDataString().startsWith(StartTest.server.baseUrl() + "/feedback?"));
    // The referral carries the simple name of the screen that held the prompt.
    assertEquals("LinesListActivity", form.getData().getQueryParameter("referral"));
    assertFalse(shows(lines, "How do you feel about Buses?"));
  }

  @Test
  public void drawerFeedbackLinkOpensTheFeedbackForm() {
    Activity home = home();
    // UserSteps.find ignores visibility, so it finds the item in the closed drawer.
    View item = UserSteps.find(home.findViewById(com.fensanix.framework.R.id.drawer_linear_layout), "Feedback");
    while (!item.isClickable()) item = (View) item.getParent();
    item.performClick();
    StartTest.idleUntil(() -> false, 300);
    Intent form = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

    assertEquals(Intent.ACTION_VIEW, form.getAction());
    assertEquals("NavigationDrawer", form.getData().getQueryParameter("referral"));
    // The form's app_version matches the version shown on the About list.
    assertEquals("34.0-2", form.getData().getQueryParameter("app_version"));
  }

  /** Clicks the view showing this text (or its clickable parent); returns the intent it started, if any. */
  private static Intent click(Activity activity, String text) {
    View view = UserSteps.find(activity.getWindow().getDecorView(), text);
    if (view == null) throw new AssertionError("\"" + text + "\" not on " + StartTest.texts(activity.getWindow().getDecorView()));
    while (!view.isClickable()) view = (View) view.getParent();
    view.performClick();
    StartTest.idleUntil(() -> false, 300);
    // Returns null when the click started nothing.
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }
}

package com.fensanix.features.departureboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.fensanix.StartTest;
import com.fensanix.features.AppSteps;
import com.fensanix.features.UserSteps;
import com.fensanix.features.linejourney.api.PinnedLineJourney;
import com.fensanix.features.linejourney.api.PinnedLineStopVisit;
import com.fensanix.features.livebuses.ui.activity.LiveBusesActivity;
import com.fensanix.moose.ui.helper.PinnedLineJourneyHelper;
import com.fensanix.moose.view.LineListView;
import com.fensanix.moose.ui.notifications.MooseGeoFencesReceiverService;
import com.fensanix.moose.ui.notifications.MooseNotificationUtils;
import com.google.android.gms.location.Geofence;
import java.util.ArrayList;
import java.util.List;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * A stop's departure board, opened by tapping the stop in a line's timetable; a departure's
 * line journey with its destination alert; a stop's live buses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class DeparturesTest {
  @ClassRule
  public static final ExternalResource standIn = StartTest.standIn();

  @Before
  public void busesOut() {
    StartTest.fromNoon();
  }

  @After
  public void endProcess() {
    UserSteps.newProcess();
  }

  @Test
  public void aStopInTheTimetableOpensItsDepartures() {
    Activity lines = AppSteps.open(AppSteps.startApp(), AppSteps.text(com.fensanix.moose.R.string.activity_lines_menu_title));
    Activity line = AppSteps.open(lines, "Bus Station - Market Square - Church Lane - Hospital");
    Activity board = AppSteps.open(line, "Bus Station");
    assertEquals("StopDepartureBoardActivity", board.getClass().getSimpleName());
    assertTrue(AppSteps.screen(board), AppSteps.shows(board, "Stand A"));
    // Departures of the lines serving the stop, computed by the stand-in from its timetables.
    assertTrue(AppSteps.screen(board), AppSteps.shows(board, "Marrowfield Hospital"));
    // The Retry panel is only for an error; one advert however often the board refreshes (20 s).
    assertEquals(View.GONE, board.findViewById(com.fensanix.moose.R.id.error_state).getVisibility());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
    StartTest.idleUntil(() -> false, 1500);
    assertEquals(1, ((ViewGroup) board.findViewById(com.fensanix.moose.R.id.advert_placeholder)).getChildCount());
  }

  /**
   * Live buses open from the intent that the stop sheet's Track buses button builds, with the
   * stop's header in a collapsed bottom sheet. Its name is filled in once the map is ready, which it
   * never is here (no Play services): the screen shows its Play services message instead.
   */
  @Test
  public void trackBusesOpensLiveBusesWithTheStopSheet() {
    Activity explore = AppSteps.startApp();
    Intent intent = LiveBusesActivity.Companion.getIntent(explore, StartTest.server.baseUrl() + "/network/stops/269MF001", "Bus Station", true);
    Activity live = StartTest.start(intent.getComponent().getClassName(), intent);
    assertFalse(live.isFinishing());
    assertEquals(AppSteps.text(com.fensanix.moose.R.string.activity_live_buses_title), live.getTitle().toString());
    View sheet = live.findViewById(com.fensanix.moose.R.id.bottom_sheet);
    assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(sheet).getState());
    assertEquals(View.VISIBLE, sheet.findViewById(com.fensanix.moose.R.id.stop_common_name).getVisibility());
    assertEquals(View.GONE, sheet.findViewById(com.fensanix.moose.R.id.live_buses_prompt).getVisibility());
    assertTrue(AppSteps.screen(live), AppSteps.shows(live, AppSteps.text(com.fensanix.moose.R.string.play_services_error)));

    // A line list told to show one row before any row is laid out removes nothing.
    LineListView lines = new LineListView(live, null, 0);
    ((ViewGroup) live.findViewById(android.R.id.content)).addView(lines);
    lines.setRowsVisible(1);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, lines.getChildCount());
  }

  /**
   * A departure opens its line journey; a long press on a stop sets the destination alert, a
   * second removes it; entering the stop's geofence leads to the arrival screen.
   */
  @Test
  public void aLongPressOnAStopOfTheJourneySetsTheDestinationAlert() throws Exception {
    Activity lines = AppSteps.open(AppSteps.startApp(), AppSteps.text(com.fensanix.moose.R.string.activity_lines_menu_title));
    Activity board = AppSteps.open(AppSteps.open(lines, "Bus Station - Market Square - Church Lane - Hospital"), "Bus Station");
    Activity journey = AppSteps.open(board, "Marrowfield Hospital");
    assertEquals("LineJourneyActivity", journey.getClass().getSimpleName());
    assertTrue(AppSteps.screen(journey), AppSteps.shows(journey, "Church Lane"));
    assertFalse(AppSteps.screen(journey), AppSteps.shows(journey, AppSteps.text(com.fensanix.moose.R.string.journey_empty)));

    // Without location permission: the one-off explanation, then the code's own message.
    longPress(journey, "Church Lane");
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    StartTest.idleUntil(() -> false, 300);
    assertEquals(AppSteps.text(com.fensanix.moose.R.string.dialog_notification_alert_permission),
        ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    assertTrue(new PinnedLineJourneyHelper(journey).getAllJourneys().isEmpty());

    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    ShadowLocationManager location = shadowOf((LocationManager) journey.getSystemService(Context.LOCATION_SERVICE));
    location.setLocationEnabled(true);
    location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    longPress(journey, "Church Lane");
    // The journey is pinned, with the alert on that stop only.
    assertEquals(1, new PinnedLineJourneyHelper(journey).getAllJourneys().size());
    PinnedLineJourney pinned = new PinnedLineJourneyHelper(journey).getAllJourneys().get(0);
    for (PinnedLineStopVisit visit : pinned.getStopVisits()) {
      assertEquals(visit.getStopName(), visit.getStopName().equals("Church Lane"), visit.getHasAlert());
    }

    // A second long press removes the alert and unpins the journey; a third sets it again.
    longPress(journey, "Church Lane");
    assertTrue(new PinnedLineJourneyHelper(journey).getAllJourneys().isEmpty());
    longPress(journey, "Church Lane");
    assertEquals(1, new PinnedLineJourneyHelper(journey).getAllJourneys().size());

    // Play services' part: the geofence of Church Lane is entered; the notification opens the
    // arrival screen with its question and answers.
    String churchLane = null;
    for (PinnedLineStopVisit visit : pinned.getStopVisits()) if (visit.getStopName().equals("Church Lane")) churchLane = visit.getStopHref();
    Parcel fence = Parcel.obtain();
    ((Parcelable) new Geofence.Builder().setRequestId(churchLane).setCircularRegion(0, 0, 100)
        .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build()).writeToParcel(fence, 0);
    Intent entered = new Intent(journey, MooseGeoFencesReceiverService.class)
        .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
        .putExtra("com.google.android.location.intent.extra.geofence_list", new ArrayList<>(List.of(fence.marshall())));
    MooseGeoFencesReceiverService service = Robolectric.buildIntentService(MooseGeoFencesReceiverService.class, entered).create().startCommand(0, 1).get();
    NotificationManager notifications = (NotificationManager) journey.getSystemService(Context.NOTIFICATION_SERVICE);
    // The alert has an id of its own, so it stays when the service's foreground notification goes.
    StartTest.idleUntil(() -> shadowOf(notifications).getNotification(MooseNotificationUtils.DESTINATION_NOTIFICATION_ID) != null, 5000);
    service.stopForeground(true);
    shadowOf(notifications).getNotification(MooseNotificationUtils.DESTINATION_NOTIFICATION_ID).contentIntent.send();
    Activity arrived = StartTest.follow(journey);
    assertEquals("DestinationSuccessActivity", arrived.getClass().getSimpleName());
    assertTrue(AppSteps.screen(arrived), AppSteps.shows(arrived, AppSteps.text(com.fensanix.moose.R.string.destination_question)));
    assertTrue(AppSteps.screen(arrived), AppSteps.shows(arrived, "Yes") && AppSteps.shows(arrived, "No"));
  }

  private static void longPress(Activity activity, String text) {
    View view = AppSteps.find(activity.getWindow().getDecorView(), text);
    while (!view.isLongClickable()) view = (View) view.getParent();
    view.performLongClick();
    StartTest.idleUntil(() -> false, 300);
  }
}

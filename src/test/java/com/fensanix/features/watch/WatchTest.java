package com.fensanix.features.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import com.fensanix.StartTest;
import com.fensanix.api.Stop;
import com.fensanix.api.model.Link;
import com.fensanix.moose.R;
import com.fensanix.features.AppSteps;
import com.fensanix.features.terms.api.preference.TermsPreference;
import com.fensanix.features.watch.api.WatchDataListener;
import com.fensanix.features.watch.api.service.PhoneListenerService;
import com.fensanix.features.watch.ui.activity.FavouriteStopsWearableActivity;
import com.fensanix.features.watch.ui.activity.StopDeparturesWearableActivity;
import com.google.android.gms.wearable.MessageEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The watch screens. The Wear data layer (Play services) is not here: the favourite stops
 * screen finds no phone and says so; the test plays the data layer's part, handing a message to the
 * watch's PhoneListenerService and broadcasting favourite stops as it does; a stop is handed to the
 * departures screen as PhoneListenerService hands it on, and the screen loads its departures from
 * the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class WatchTest {
  @ClassRule
  public static final ExternalResource standIn = StartTest.standIn();

  @Test
  public void withoutAPhoneTheFavouritesSayItAndAStopSentFromThePhoneShowsItsDepartures() {
    StartTest.fromNoon();
    new TermsPreference(RuntimeEnvironment.getApplication()).accept("3");
    Activity favourites = StartTest.start(FavouriteStopsWearableActivity.class.getName(),
        new Intent(RuntimeEnvironment.getApplication(), FavouriteStopsWearableActivity.class));
    assertTrue(AppSteps.screen(favourites), AppSteps.shows(favourites, AppSteps.text(R.string.no_devices)));

    // The data layer's part: the phone's answers go to the listener the manifest declares for
    // their paths, and an error message it passes on shows on the favourites screen.
    PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
    Intent data = new Intent("com.google.android.gms.wearable.DATA_CHANGED", Uri.parse("wear://phone/moose/response/favourite_stops"))
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    assertEquals(PhoneListenerService.class.getName(), packages.resolveService(data, 0).serviceInfo.name);
    Intent error = new Intent("com.google.android.gms.wearable.MESSAGE_RECEIVED", Uri.parse("wear://phone/moose/request/error"))
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    assertTrue(packages.queryIntentServices(error, 0).stream().anyMatch(s -> s.serviceInfo.name.equals(PhoneListenerService.class.getName())));
    Robolectric.buildService(PhoneListenerService.class, error).create().get().onMessageReceived(new MessageEvent() {
      public int getRequestId() { return 1; }
      public String getPath() { return "/moose/request/error"; }
      public byte[] getData() { return "Phone is not signed in".getBytes(); }
      public String getSourceNodeId() { return "phone"; }
    });
    assertTrue(AppSteps.screen(favourites), AppSteps.shows(favourites, "Phone is not signed in"));
    // The favourite stops the phone sends, handed on as the listener hands them: listed under the title row.
    RuntimeEnvironment.getApplication().sendBroadcast(WatchDataListener.FAV_STOPS.intent(
        new ArrayList<>(List.of(new Link(StartTest.server.baseUrl() + "/network/stops/269MF001", "", "", "", false)))));
    assertTrue(AppSteps.screen(favourites), AppSteps.shows(favourites, "Bus Station"));

    // The stop as PhoneListenerService hands it on when the phone sends one ("Send to watch").
    Stop stop = new Stop();
    stop.setCommonName("Bus Station");
    stop.setAtcoCode("269MF001");
    Intent sent = new Intent(RuntimeEnvironment.getApplication(), StopDeparturesWearableActivity.class)
        .putExtra("stop", (android.os.Parcelable) stop).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Activity departures = StartTest.start(StopDeparturesWearableActivity.class.getName(), sent);
    assertTrue(AppSteps.screen(departures), AppSteps.shows(departures, "Marrowfield Hospital"));
    assertTrue(AppSteps.screen(departures), AppSteps.shows(departures, "Bus Station"));
    // Turned (recreated), the screen keeps its stop.
    Activity turned = Robolectric.buildActivity(StopDeparturesWearableActivity.class, sent).setup().recreate().get();
    assertTrue(AppSteps.screen(turned), AppSteps.shows(turned, "Bus Station"));
  }
}

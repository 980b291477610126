package com.fensanix.features.watch;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.fensanix.StartTest;
import com.fensanix.api.Stop;
import com.fensanix.moose.R;
import com.fensanix.features.AppSteps;
import com.fensanix.features.terms.api.preference.TermsPreference;
import com.fensanix.features.watch.ui.activity.FavouriteStopsWearableActivity;
import com.fensanix.features.watch.ui.activity.StopDeparturesWearableActivity;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J26: the watch screens. The Wear data layer (Play services) is not here: the favourite stops
 * screen finds no phone and says so; a stop is handed to the departures screen as the watch's
 * PhoneListenerService hands it on, and the screen loads its departures from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class WatchTest {
  @ClassRule
  public static final ExternalResource standIn = StartTest.standIn();

  @Test
  public void withoutAPhoneTheFavouritesSayItAndAStopSentFromThePhoneShowsItsDepartures() {
    new TermsPreference(RuntimeEnvironment.getApplication()).accept("3");
    Activity favourites = StartTest.start(FavouriteStopsWearableActivity.class.getName(),
        new Intent(RuntimeEnvironment.getApplication(), FavouriteStopsWearableActivity.class));
    assertTrue(AppSteps.screen(favourites), AppSteps.shows(favourites, AppSteps.text(R.string.no_devices)));

    // The stop as PhoneListenerService hands it on when the phone sends one ("Send to watch").
    Stop stop = new Stop();
    stop.setCommonName("Bus Station");
    stop.setAtcoCode("269MF001");
    Activity departures = StartTest.start(StopDeparturesWearableActivity.class.getName(),
        new Intent(RuntimeEnvironment.getApplication(), StopDeparturesWearableActivity.class)
            .putExtra("stop", (android.os.Parcelable) stop).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    assertTrue(AppSteps.screen(departures), AppSteps.shows(departures, "Marrowfield Hospital"));
    assertTrue(AppSteps.screen(departures), AppSteps.shows(departures, "Bus Station"));
  }
}

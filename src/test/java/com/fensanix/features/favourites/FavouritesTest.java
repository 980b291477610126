/*
 * Drives one rider's path through the app under Robolectric: it signs in through the user
 * repository directly, favourites a line on its timetable and saves a planned journey from its
 * plans list. It then checks the favourites screen and reads the synced list back from StartTest's
 * server over HTTP. Sign-in comes first so that the favourite and the final read both belong to
 * that rider. The read is addressed by the list id the app keeps in shared preferences and by the
 * repository's token.
 */
package com.fensanix.features.favourites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.view.View;
import com.fensanix.StartTest;
import com.fensanix.api.ApiResponse;
import com.fensanix.api.repository.UserRepository;
import com.fensanix.features.AppSteps;
import com.fensanix.moose.R;
import com.fensanix.user.di.UserModuleProviderKt;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A signed-in rider favourites a line on its timetable; the favourites screen (drawer) lists
 * it, and the favourites list is synced to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class FavouritesTest {
  @ClassRule
  public static final ExternalResource standIn = StartTest.standIn();

  @Test
  public void aFavouritedLineIsListedAndSynced() throws Exception {
    StartTest.fromNoon();
    Activity explore = AppSteps.startApp();
    UserRepository users = UserModuleProviderKt.userComponent(explore).userRepository();
    // login is a suspend function, so from Java it is called inside runBlocking with the
    // continuation passed by hand; the test thread blocks until the answer arrives.
    ApiResponse<UserRepository.User> login = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
        (scope, continuation) -> users.login("rider@marrowfield.example", "Marrowfield1", continuation));
    // The cast assumes a successful answer; any other ApiResponse fails the test here with a
    // ClassCastException, before any screen is opened.
    users.saveLogin(((ApiResponse.Success<UserRepository.User>) login).getData());

    Activity lines = AppSteps.open(explore, AppSteps.text(R.string.activity_lines_menu_title));
    Activity line = AppSteps.open(lines, "Bus Station - Market Square - Church Lane - Hospital");
    line.findViewById(R.id.timetable_favourite).performClick();
    // The condition is never true, so this is a plain pause of up to 4000 for the favourite to be
    // stored before the other screens read it.
    StartTest.idleUntil(() -> false, 4000);

    // A planned journey saved from its plans list.
    Activity planner = AppSteps.open(explore, AppSteps.text(R.string.activity_journey_planner_title));
    AppSteps.pickPlace(planner, R.id.from_edit_text_frame, "library", "Central Library");
    AppSteps.pickPlace(planner, R.id.to_edit_text_frame, "kingsmead", "Kingsmead Retail Park");
    AppSteps.tap(planner, AppSteps.text(R.string.journey_planner_find));
    // Waits, up to 8000, until the planner has started another activity, so that follow has an
    // activity to pick up.
    StartTest.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 8000);
    StartTest.follow(planner).findViewById(R.id.save_journey_icon).performClick();
    StartTest.idleUntil(() -> false, 2000);

    Activity favourites = AppSteps.open(explore, AppSteps.text(R.string.activity_favourites_title));
    assertEquals("FavouritesActivity", favourites.getClass().getSimpleName());
    assertTrue(AppSteps.screen(favourites), AppSteps.shows(favourites, "1 Hospital"));
    // The saved journey opens the planner with both its ends, ready to search.
    Activity saved = AppSteps.open(favourites, "Central Library");
    assertEquals("Central Library", ((EditText) saved.findViewById(R.id.from_edit_text)).getText().toString());
    assertTrue(saved.findViewById(R.id.find_journey).isEnabled());
    // Its timetable, opened from there, shows no empty alert icon (this path looks up no alerts).
    Activity favouriteLine = AppSteps.open(favourites, "1 Hospital");
    assertEquals("LineActivity", favouriteLine.getClass().getSimpleName());
    assertEquals(View.GONE, favouriteLine.findViewById(R.id.alert_icon).getVisibility());

    // The file name and key must match what the app's favourites sync writes, or this reads the
    // default and the request below misses the stored list.
    String listId = RuntimeEnvironment.getApplication()
        .getSharedPreferences("com.wearebase.moose.mooseui.favourites_sync", Context.MODE_PRIVATE).getString("list_id", "");
    String stored;
    try (InputStream in = new URL(StartTest.server.baseUrl() + "/favourites/users/current/" + listId
        + "?access_token=" + users.getToken()).openStream()) {
      stored = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    // The body is the failure message, so a failed check shows what was stored.
    assertTrue(stored, stored.contains("/network/lines/1"));
  }
}

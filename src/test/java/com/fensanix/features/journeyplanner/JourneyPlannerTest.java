/*
 * Runs the planner from the drawer under Robolectric: both places are picked through the search
 * screen, the search opens the plans list, Later pages it, and one plan is opened. firstDeparture
 * reads the child at index 1 of the plans list, the same child the test clicks, so the
 * before-and-after comparison and the opened plan use one row. The planner activity stays open
 * throughout and is used again at the end to reopen the place search.
 */
package com.fensanix.features.journeyplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.fensanix.StartTest;
import com.fensanix.features.AppSteps;
import com.fensanix.moose.R;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The journey planner, opened from the drawer: two places, the plans, a plan's steps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class JourneyPlannerTest {
  @ClassRule
  public static final ExternalResource standIn = StartTest.standIn();

  @Test
  public void twoPlacesGivePlansAndAPlanShowsItsSteps() {
    StartTest.fromNoon();
    Activity planner = AppSteps.open(AppSteps.startApp(), AppSteps.text(R.string.activity_journey_planner_title));
    AppSteps.pickPlace(planner, R.id.from_edit_text_frame, "town", "Town Hall");
    // Searching waits for both ends.
    assertFalse(planner.findViewById(R.id.find_journey).isEnabled());
    AppSteps.pickPlace(planner, R.id.to_edit_text_frame, "hosp", "Marrowfield General Hospital");
    AppSteps.tap(planner, AppSteps.text(R.string.journey_planner_find));
    StartTest.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 8000);

    // The stand-in's plans, computed from its timetables, with the earlier and later links.
    Activity plans = StartTest.follow(planner);
    assertEquals("JourneyPlannerPlansActivity", plans.getClass().getSimpleName());
    RecyclerView list = plans.findViewById(R.id.plans);
    String first = firstDeparture(list);
    AppSteps.tap(plans, "Later");
    // first is read once into a final local so that the lambda can compare against it; the wait
    // ends as soon as the top departure text changes, or after 8000.
    StartTest.idleUntil(() -> !first.equals(firstDeparture(list)), 8000);
    // Checked again so that a wait ending without a change still fails.
    assertNotEquals(first, firstDeparture(list));

    // getChildAt counts the rows currently attached to the RecyclerView, not adapter positions, so
    // index 1 is the second row on screen.
    list.getChildAt(1).performClick();
    Activity plan = StartTest.follow(plans);
    assertEquals("JourneyPlannerPlanActivity", plan.getClass().getSimpleName());
    assertTrue(AppSteps.screen(plan), AppSteps.shows(plan, AppSteps.text(R.string.journey_planner_plan_leave_at)));
    assertTrue(AppSteps.screen(plan), AppSteps.shows(plan, AppSteps.text(R.string.journey_planner_plan_arrive_at)));
    // One advert on the plan, and on the plans after coming back to them twice.
    assertEquals(1, ((ViewGroup) plan.findViewById(R.id.advert_placeholder)).getChildCount());
    Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
    for (int i = 0; i < 2; i++) {
      // Instrumentation runs pause and then resume on plans directly; two rounds show that
      // resuming adds no second advert to the placeholder.
      instrumentation.callActivityOnPause(plans);
      instrumentation.callActivityOnResume(plans);
    }
    assertEquals(1, ((ViewGroup) plans.findViewById(R.id.advert_placeholder)).getChildCount());

    // The search opened again from the place starts with its name; what is typed then stays after a pause.
    planner.findViewById(R.id.from_edit_text_frame).performClick();
    Activity search = StartTest.follow(planner);
    EditText field = search.findViewById(com.fensanix.moose.R.id.search_edit_text);
    assertEquals("Town Hall", field.getText().toString());
    // The typed text differs from the prefilled place name, so the check after resume tells a kept
    // field from one reset to Town Hall.
    field.setText("hosp");
    instrumentation.callActivityOnPause(search);
    instrumentation.callActivityOnResume(search);
    assertEquals("hosp", field.getText().toString());
  }

  private static String firstDeparture(RecyclerView list) {
    return ((TextView) list.getChildAt(1).findViewById(R.id.plan_departure_time)).getText().toString();
  }
}

package com.fensanix.features.journeyplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.fensanix.StartTest;
import com.fensanix.features.AppSteps;
import com.fensanix.moose.R;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J17: the journey planner from the drawer: from and to picked by search, plans listed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class JourneyPlannerTest {
  @BeforeClass
  public static void startServer() throws Exception {
    StartTest.startServer();
  }

  @AfterClass
  public static void stopServer() {
    StartTest.stopServer();
  }

  @Test
  public void aJourneyBetweenTwoStopsListsPlans() {
    Activity planner = AppSteps.open(AppSteps.startApp(), AppSteps.text(R.string.activity_journey_planner_title));
    AppSteps.pickPlace(planner, R.id.from_edit_text_frame, "Bus Station", "Bus Station");
    AppSteps.pickPlace(planner, R.id.to_edit_text_frame, "Hospital", "Marrowfield Hospital");

    planner.findViewById(R.id.find_journey).performClick();
    StartTest.idleUntil(() -> false, 3000);
    Activity plans = StartTest.follow(planner);
    assertEquals("JourneyPlannerPlansActivity", plans.getClass().getSimpleName());
    assertTrue(AppSteps.screen(plans), AppSteps.shows(plans, "Marrowfield Hospital"));
  }
}

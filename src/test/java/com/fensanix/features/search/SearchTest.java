/*
 * Drives the app from its start into the journey planner, taps the From field to reach the search
 * screen, types a query and checks that a matching place appears. The class rule from StartTest is
 * applied around the test.
 */
package com.fensanix.features.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import com.fensanix.StartTest;
import com.fensanix.features.AppSteps;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The stops and places search, opened from the journey planner's From field (Explore's search
 * bar waits for the map, which never loads here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class SearchTest {
  @ClassRule
  public static final ExternalResource standIn = StartTest.standIn();

  @Test
  public void typingFindsStopsAndPlaces() {
    Activity planner = AppSteps.open(AppSteps.startApp(), AppSteps.text(com.fensanix.moose.R.string.activity_journey_planner_title));
    // The tap goes to the field's frame, not the EditText inside it, because the frame is the view
    // that carries the click.
    planner.findViewById(com.fensanix.moose.R.id.from_edit_text_frame).performClick();
    // follow returns the activity the click started, and the test checks it only by its simple
    // class name.
    Activity search = StartTest.follow(planner);
    assertEquals("SearchActivity", search.getClass().getSimpleName());

    ((EditText) search.findViewById(com.fensanix.moose.R.id.search_edit_text)).setText("market");
    // The first argument is the assertion message, which describes the screen if the place is
    // missing.
    assertTrue(AppSteps.screen(search), AppSteps.shows(search, "Market Square"));
  }
}

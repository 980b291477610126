package com.fensanix.features.departureboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.fensanix.StartTest;
import com.fensanix.features.AppSteps;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J16: a stop's departure board, opened by tapping the stop in a line's timetable. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class DeparturesTest {
  @BeforeClass
  public static void startServer() throws Exception {
    StartTest.startServer();
  }

  @AfterClass
  public static void stopServer() {
    StartTest.stopServer();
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
  }
}

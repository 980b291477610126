package com.fensanix.features.lines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Parcel;
import java.util.Collections;
import com.fensanix.StartTest;
import com.fensanix.features.AppSteps;
import com.fensanix.features.lines.api.Line;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The lines list and a line's timetable, reached from the drawer's Timetables item. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class LinesTest {
  @ClassRule
  public static final ExternalResource standIn = StartTest.standIn();

  @Test
  public void timetablesListTheLinesAndOpenALinesTimetable() {
    Activity lines = AppSteps.open(AppSteps.startApp(), AppSteps.text(com.fensanix.moose.R.string.activity_lines_menu_title));
    assertEquals("LinesListActivity", lines.getClass().getSimpleName());
    assertTrue(AppSteps.screen(lines), AppSteps.shows(lines, "Bus Station - Market Square - Church Lane - Hospital"));
    // The rows of the next network ("From ...") and the last one ("Until ...") label their buttons.
    assertEquals(AppSteps.screen(lines), 2, Collections.frequency(StartTest.texts(lines.getWindow().getDecorView()),
        AppSteps.text(com.fensanix.moose.R.string.favourites_action_view_timetables)));

    Activity line = AppSteps.open(lines, "Bus Station - Market Square - Church Lane - Hospital");
    assertEquals("LineActivity", line.getClass().getSimpleName());
    // The timetable grid: the line's major stops (its timing points) as rows.
    assertTrue(AppSteps.screen(line), AppSteps.shows(line, "Bus Station"));
    assertTrue(AppSteps.screen(line), AppSteps.shows(line, "Marrowfield Hospital"));

    // The line rides in the intent; through a parcel (as between processes) its brand keeps its
    // self link.
    Line sent = line.getIntent().getParcelableExtra("EXTRA_LINE");
    assertTrue(sent.getBrand().getLinks().getSelf().getHref().contains("/network/brands/"));
    Parcel parcel = Parcel.obtain();
    sent.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    assertEquals(sent.getBrand().getLinks().getSelf().getHref(),
        Line.CREATOR.createFromParcel(parcel).getBrand().getLinks().getSelf().getHref());
  }
}

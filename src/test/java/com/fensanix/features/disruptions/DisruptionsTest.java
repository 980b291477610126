package com.fensanix.features.disruptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import com.fensanix.StartTest;
import com.fensanix.features.AppSteps;
import com.fensanix.features.disruptions.api.source.DisruptionsDataSource;
import com.fensanix.moose.di.DaggerMooseComponent;
import com.fensanix.moose.di.MooseModule;
import com.fensanix.moose.view.LineTextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The disruptions list, opened from the network alert banner of the timetables screen (the
 * drawer's disruptions item is the Twitter service updates in this app), and one disruption's
 * detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class DisruptionsTest {
  @ClassRule
  public static final ExternalResource standIn = StartTest.standIn();

  @Test
  public void theNetworkBannerListsDisruptionsAndOneOpensItsDetail() {
    Activity lines = AppSteps.open(AppSteps.startApp(), AppSteps.text(com.fensanix.moose.R.string.activity_lines_menu_title));
    Activity list = AppSteps.open(lines, AppSteps.text(com.fensanix.moose.R.string.disruption_multiple_network));
    assertEquals("DisruptionsActivity", list.getClass().getSimpleName());
    assertTrue(AppSteps.screen(list), AppSteps.shows(list, "Mill Road closed for resurfacing"));

    Activity detail = AppSteps.open(list, "Mill Road closed for resurfacing");
    assertEquals("DisruptionDetailActivity", detail.getClass().getSimpleName());
    assertTrue(AppSteps.screen(detail), AppSteps.shows(detail,
        "Mill Road is closed between Riverside Park and Kingsmead. Route 2 runs via Station Street; the Mill Road stop is not served."));

    // The module handed to the component's builder is the one its bindings come from, so a
    // subclass's local disruptions source is the one used.
    List<Context> asked = new ArrayList<>();
    MooseModule module = new MooseModule() {
      @Override
      public DisruptionsDataSource providesDisruptionsLocalDataSource(Context context) {
        asked.add(context);
        return super.providesDisruptionsLocalDataSource(context);
      }
    };
    DaggerMooseComponent.builder().context(detail).mooseModule(module).build().inject(new LineTextView(detail));
    assertEquals(1, asked.size());
  }
}

/*
 * Each test narrows the app to one widget provider with AppSteps.onlyWidgetProvider, creates a
 * favourite, and then plays the launcher through Robolectric's ShadowAppWidgetManager. configure
 * adds a widget and starts its configure activity with that widget's id. save clicks the save
 * button and checks the result, and widgetTexts reads what the provider drew from the same shadow.
 * The stop and timetable tests favourite through the app's screens, which pins a first widget. The
 * saved-journey test stores its journey through FavouritesPreferences and ends by tapping the
 * widget to open the planner.
 */
package com.fensanix.moose.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import com.fensanix.StartTest;
import com.fensanix.features.AppSteps;
import com.fensanix.moose.R;
import com.fensanix.moose.ui.widget.favouritestop.FavouriteStopWidgetConfigureActivity;
import com.fensanix.moose.ui.widget.favouritestop.FavouriteStopWidgetProvider;
import com.fensanix.moose.ui.widget.savedjourney.SavedJourneyWidgetConfigureActivity;
import com.fensanix.moose.ui.widget.savedjourney.SavedJourneyWidgetProvider;
import com.fensanix.moose.ui.widget.timetable.FavouriteTimetableWidgetConfigureActivity;
import com.fensanix.moose.ui.widget.timetable.FavouriteTimetableWidgetProvider;
import com.fensanix.features.favourites.helpers.FavouritesPreferences;
import com.fensanix.features.journeyplanner.api.SavedJourney;
import com.fensanix.moose.di.MooseModuleProviderKt;
import com.fensanix.user.di.UserModuleProviderKt;
import com.google.android.gms.maps.model.LatLng;
import java.util.List;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home-screen widgets. Favouriting in the app asks the launcher to pin a widget (the
 * launcher here accepts); the launcher's configure screen lists the favourites, and saving one
 * makes the provider draw the widget.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class WidgetsTest {
  /**
   * Shadow of the application's AppWidgetManager, set before each test; widgets are created on it
   * and their drawn views are read back from it.
   */
  private ShadowAppWidgetManager launcher;

  @ClassRule
  public static final ExternalResource standIn = StartTest.standIn();

  /** The next test's Application loads its default config again (as TicketsJobsTest does). */
  @org.junit.After
  public void forgetConfig() throws Exception {
    // The lookup depends on ConfigLoader keeping a field named _default; if that field is renamed,
    // getDeclaredField throws and every test fails in this step.
    java.lang.reflect.Field loaded = com.fensanix.config.ConfigLoader.class.getDeclaredField("_default");
    loaded.setAccessible(true);
    loaded.set(com.fensanix.config.ConfigLoader.getInstance(), null);
  }

  @Before
  public void launcherPinsWidgets() {
    launcher = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    // Marks pinning as supported on the shadow, so favouriting can place a widget that widgetTexts
    // then finds.
    launcher.setRequestPinAppWidgetSupported(true);
  }

  /** Texts the widget of the given provider shows on the home screen (the last one placed). */
  private List<String> widgetTexts(Class<? extends AppWidgetProvider> provider) {
    int[] ids = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())
        .getAppWidgetIds(new ComponentName(RuntimeEnvironment.getApplication(), provider));
    // An empty id list fails here with the provider's name, rather than as an index error on the
    // next line.
    assertTrue(provider.getSimpleName() + " placed", ids.length > 0);
    return StartTest.texts(launcher.getViewFor(ids[ids.length - 1]));
  }

  /** The launcher places a widget and opens its configure screen, as a launcher does. */
  private Activity configure(Class<? extends AppWidgetProvider> provider, int layout, Class<? extends Activity> screen) {
    // createWidget adds a widget of the given layout for the provider and returns its new id,
    // which the configure intent carries as EXTRA_APPWIDGET_ID.
    int id = launcher.createWidget(provider, layout);
    Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
        .setClass(RuntimeEnvironment.getApplication(), screen)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
    return StartTest.start(screen.getName(), intent);
  }

  /** Saves the configure screen; the host gets OK with the widget id, and the provider draws it. */
  private void save(Activity screen) {
    screen.findViewById(R.id.save_widget).performClick();
    // Idles so that the save's work can finish before the result code and the finishing state are
    // checked.
    StartTest.idleUntil(() -> false, 500);
    assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    assertTrue(screen.isFinishing());
  }

  @Test
  public void aFavouriteStopWidgetShowsTheStop() {
    AppSteps.onlyWidgetProvider(FavouriteStopWidgetProvider.class);
    Activity lines = AppSteps.open(AppSteps.startApp(), AppSteps.text(R.string.activity_lines_menu_title));
    Activity line = AppSteps.open(lines, "Bus Station - Market Square - Church Lane - Hospital");
    Activity board = AppSteps.open(line, "Bus Station");
    AppSteps.shows(board, "Stand A");
    // Favouriting the stop's board is what pins the first widget, and that widget is checked
    // before any configure screen is opened.
    shadowOf(board).clickMenuItem(R.id.action_favorite);
    StartTest.idleUntil(() -> false, 500);
    assertTrue(widgetTexts(FavouriteStopWidgetProvider.class).toString(),
        widgetTexts(FavouriteStopWidgetProvider.class).contains("Bus Station"));

    // configure adds a second widget for the same provider, and widgetTexts then reads that newer
    // one.
    Activity screen = configure(FavouriteStopWidgetProvider.class, R.layout.widget_favorite_stop_normal,
        FavouriteStopWidgetConfigureActivity.class);
    assertTrue(AppSteps.screen(screen), AppSteps.shows(screen, "Bus Station"));
    save(screen);
    assertTrue(widgetTexts(FavouriteStopWidgetProvider.class).toString(),
        widgetTexts(FavouriteStopWidgetProvider.class).contains("Bus Station"));
  }

  @Test
  public void aFavouriteTimetableWidgetShowsTheLine() {
    AppSteps.onlyWidgetProvider(FavouriteTimetableWidgetProvider.class);
    Activity lines = AppSteps.open(AppSteps.startApp(), AppSteps.text(R.string.activity_lines_menu_title));
    Activity line = AppSteps.open(lines, "Bus Station - Market Square - Church Lane - Hospital");
    line.findViewById(R.id.timetable_favourite).performClick();
    StartTest.idleUntil(() -> false, 500);
    // The pinned widget's texts are kept now, since after configure widgetTexts reads the
    // configured widget instead.
    List<String> pinned = widgetTexts(FavouriteTimetableWidgetProvider.class);

    Activity screen = configure(FavouriteTimetableWidgetProvider.class, R.layout.widget_favorite_timetable_normal,
        FavouriteTimetableWidgetConfigureActivity.class);
    assertTrue(AppSteps.screen(screen), AppSteps.shows(screen, "1 Hospital"));
    save(screen);
    List<String> configured = widgetTexts(FavouriteTimetableWidgetProvider.class);
    assertTrue(pinned + " / " + configured, pinned.contains("1 Hospital") && configured.contains("1 Hospital"));
  }

  @Test
  public void aSavedJourneyWidgetShowsTheJourney() {
    AppSteps.onlyWidgetProvider(SavedJourneyWidgetProvider.class);
    Activity explore = AppSteps.startApp();
    // The journey points at the StartTest server's plan path, with both ends named and placed so
    // that the widget and the planner have something to show.
    SavedJourney journey = new SavedJourney(StartTest.server.baseUrl() + "/plan");
    journey.setFromName("Town Hall");
    journey.setToName("College");
    journey.setOrigin(new LatLng(52.7017, -0.897));
    journey.setDestination(new LatLng(52.6990, -0.9100));
    FavouritesPreferences favourites = new FavouritesPreferences(explore,
        UserModuleProviderKt.userComponent(explore).userRepository());
    // favouriteAndSync is called only after inject has filled in the preferences' dependencies, so
    // the injection has to come first.
    MooseModuleProviderKt.mooseComponent(explore).inject(favourites);
    favourites.favouriteAndSync(journey);

    Activity screen = configure(SavedJourneyWidgetProvider.class, R.layout.widget_saved_journey,
        SavedJourneyWidgetConfigureActivity.class);
    assertTrue(AppSteps.screen(screen), AppSteps.shows(screen, "College"));
    save(screen);
    List<String> shown = widgetTexts(SavedJourneyWidgetProvider.class);
    assertTrue(shown.toString(), shown.contains("Town Hall") && shown.contains("College"));

    // A tap on the widget opens the planner with both ends, ready to search.
    int[] ids = AppWidgetManager.getInstance(explore).getAppWidgetIds(new ComponentName(explore, SavedJourneyWidgetProvider.class));
    // A click on the background of the drawn widget view starts an activity from explore, which
    // follow then returns as the planner.
    launcher.getViewFor(ids[ids.length - 1]).findViewById(R.id.widget_background).performClick();
    Activity planner = StartTest.follow(explore);
    assertEquals("Town Hall", ((EditText) planner.findViewById(R.id.from_edit_text)).getText().toString());
    // Both ends are filled in, so the search button is enabled.
    assertTrue(planner.findViewById(R.id.find_journey).isEnabled());
  }
}

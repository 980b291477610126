/*
 * Walks the content screens through UserSteps helpers under Robolectric: what's on, rewards, and
 * the search screen's attractions strip. Each test starts after a UserSteps.newProcess call, which
 * is made once before the class and after every test. Clickable rows are found by their text and
 * then by walking up the view tree, since the view holding the text may not be the one that takes
 * the click. strip finds the attractions list on the search screen, which can be absent until
 * results arrive.
 */
package com.fensanix.features.rewards;

import static com.fensanix.features.UserSteps.drawer;
import static com.fensanix.features.UserSteps.home;
import static com.fensanix.features.UserSteps.shows;
import static com.fensanix.features.UserSteps.tap;
import static com.fensanix.features.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import com.fensanix.StartTest;
import com.fensanix.features.UserSteps;
import java.util.List;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What's on from the drawer (events and attractions tabs, details, simple English, facilities),
 * the rewards list, the attractions strip on the search screen: each shows the stand-in's
 * content.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class EventsJobsTest {
  @ClassRule
  public static final ExternalResource standIn = StartTest.standIn();

  @BeforeClass
  public static void startInANewProcess() throws Exception {
    UserSteps.newProcess();
  }

  @After
  public void endProcess() {
    UserSteps.newProcess();
  }

  @Test
  public void rewardsListTheOffers() {
    Activity rewards = drawer(home(), "Rewards");
    assertEquals("RewardsActivity", rewards.getClass().getSimpleName());
    assertTrue(waitFor(rewards, "Free coffee with a week ticket"));
  }

  @Test
  public void eventsTabShowsAnEventWithItsVenue() {
    Activity whatsOn = drawer(home(), "What's on");
    assertEquals("WhatsOnActivity", whatsOn.getClass().getSimpleName());
    assertTrue(waitFor(whatsOn, "Jazz in the Park"));
    // texts gives every text under the events list in view order; retainAll keeps only the five
    // names, in that order and with any repeats.
    List<String> events = StartTest.texts(whatsOn.findViewById(com.fensanix.events.R.id.events));
    events.retainAll(List.of("Farmers' Market", "Jazz in the Park", "Steam and Wheels", "Vale Summer Fair", "Winter Lights"));
    // Equality then checks that each name appears once and in this order; for example, Winter
    // Lights shown above Farmers' Market, or Jazz in the Park shown twice, fails.
    assertEquals(List.of("Farmers' Market", "Jazz in the Park", "Steam and Wheels", "Vale Summer Fair", "Winter Lights"), events);
    Activity details = tap(whatsOn, "Jazz in the Park");
    assertEquals("WhatsOnDetailsActivity", details.getClass().getSimpleName());
    assertTrue(shows(details, "An afternoon of jazz on the bandstand"));
    assertTrue(shows(details, "Riverside Park"));
    assertTrue(shows(details, "From £5.00"));
  }

  @Test
  public void attractionDetailsLeadToSimpleEnglishAndFacilities() {
    Activity whatsOn = drawer(home(), "What's on");
    assertTrue(waitFor(whatsOn, "Marrowfield Museum"));
    // Taps the category chips in turn, ending on All, so the later checks run against the full
    // attractions list after filtering was applied and cleared.
    for (String category : new String[] {"Parks and outdoors", "Shopping", "All"}) {
      // find returns null when no view shows the text, and the loop below would then throw a
      // NullPointerException.
      View chip = UserSteps.find(whatsOn.findViewById(com.fensanix.events.R.id.categories_container), category);
      while (!chip.isClickable()) chip = (View) chip.getParent();
      chip.performClick();
      StartTest.idleUntil(() -> false, 300);
    }
    // Kingsmead Retail Park must be listed again once All is chosen.
    assertTrue(UserSteps.find(whatsOn.findViewById(com.fensanix.events.R.id.attractions), "Kingsmead Retail Park") != null);
    View museum = UserSteps.find(whatsOn.findViewById(com.fensanix.events.R.id.attractions), "Marrowfield Museum");
    while (!museum.isClickable()) museum = (View) museum.getParent();
    museum.performClick();
    Activity details = StartTest.follow(whatsOn);
    assertEquals("WhatsOnDetailsActivity", details.getClass().getSimpleName());
    assertTrue(shows(details, "Town centre"));

    Activity simple = tap(details, "Read in simple English");
    assertEquals("TranslationViewActivity", simple.getClass().getSimpleName());
    assertTrue(waitFor(simple, "A museum about the Vale and its buses."));

    // Like the simple English tap above, this opens its screen from the same details screen, which
    // stays underneath.
    Activity facilities = tap(details, "Accessibility");
    assertEquals("AttractionAccessibilityListActivity", facilities.getClass().getSimpleName());
    assertTrue(shows(facilities, "Step-free access"));
    assertTrue(shows(facilities, "Accessible toilets"));
  }

  @Test
  public void searchScreenShowsTheAttractionsForTheSearchTerm() {
    Activity explore = home();
    explore.findViewById(com.fensanix.moose.R.id.search_frame).performClick();
    Activity search = StartTest.follow(explore);
    assertEquals("SearchActivity", search.getClass().getSimpleName());

    ((EditText) search.findViewById(com.fensanix.moose.R.id.search_edit_text)).setText("park");
    // strip may be null before results are shown, hence the null check inside the wait; the wait
    // ends once the strip holds Kingsmead Retail Park, or after 8000.
    StartTest.idleUntil(() -> strip(search) != null && UserSteps.find(strip(search), "Kingsmead Retail Park") != null, 8000);
    // On failure, the message lists every text on screen.
    assertTrue(StartTest.texts(search.getWindow().getDecorView()).toString(), strip(search) != null);
    assertTrue(UserSteps.find(strip(search), "Riverside Park") != null);
    assertTrue(UserSteps.find(strip(search), "Kingsmead Retail Park") != null);
    // The museum doesn't match "park" and must not appear in the strip.
    assertTrue(UserSteps.find(strip(search), "Marrowfield Museum") == null);
  }

  /** The attractions strip (AdvertHelper's list) at the top of the search results, once shown. */
  private static View strip(Activity search) {
    return search.findViewById(com.fensanix.events.R.id.attractions);
  }
}

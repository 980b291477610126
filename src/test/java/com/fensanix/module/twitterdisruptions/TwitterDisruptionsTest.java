/*
 * Opens the disruptions screen from the app's start through AppSteps, taps its accounts menu item
 * and checks that the screen that follows lists both account names. It then stops the StartTest
 * server and takes the same path again, expecting the error text and Retry.
 */
package com.fensanix.module.twitterdisruptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.fensanix.StartTest;
import com.fensanix.features.AppSteps;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The service updates (drawer) and their accounts screen listing the configured accounts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class TwitterDisruptionsTest {
  @ClassRule
  public static final ExternalResource standIn = StartTest.standIn();

  @Test
  public void theAccountsScreenListsTheConfiguredAccounts() {
    Activity updates = AppSteps.open(AppSteps.startApp(), AppSteps.text(com.fensanix.twitter.R.string.activity_twitter_disruptions_title));
    assertEquals("DisruptionsActivity", updates.getClass().getSimpleName());
    shadowOf(updates).clickMenuItem(com.fensanix.twitter.R.id.action_accounts);
    // follow takes the activity that the menu click started from updates, so the class check below
    // shows which screen the item opens.
    Activity filter = StartTest.follow(updates);
    assertEquals("DisruptionsFilterActivity", filter.getClass().getSimpleName());
    // The names appear only after loading, so the test idles until one shows, with 8000 as the
    // limit, before asserting both.
    StartTest.idleUntil(() -> AppSteps.screen(filter).contains("MarrowfieldTravel"), 8000);
    assertTrue(AppSteps.screen(filter), AppSteps.screen(filter).contains("MarrowfieldBus"));
    assertTrue(AppSteps.screen(filter), AppSteps.screen(filter).contains("MarrowfieldTravel"));

    // With the server down the screen shows its error, with Retry.
    StartTest.server.stop();
    // The click goes to the disruptions screen again, so a new accounts screen loads while the
    // server is stopped.
    shadowOf(updates).clickMenuItem(com.fensanix.twitter.R.id.action_accounts);
    Activity down = StartTest.follow(updates);
    assertTrue(AppSteps.screen(down), AppSteps.shows(down, AppSteps.text(com.fensanix.twitter.R.string.generic_unknown_error)));
    assertTrue(AppSteps.screen(down), AppSteps.shows(down, AppSteps.text(com.fensanix.twitter.R.string.generic_retry)));
  }
}

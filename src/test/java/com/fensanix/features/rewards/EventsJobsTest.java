package com.fensanix.features.rewards;

import static com.fensanix.features.UserSteps.drawer;
import static com.fensanix.features.UserSteps.home;
import static com.fensanix.features.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.fensanix.StartTest;
import com.fensanix.features.UserSteps;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J41: the rewards list from the drawer shows the stand-in's offers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class EventsJobsTest {
  @BeforeClass
  public static void startServer() throws Exception {
    StartTest.startServer();
    UserSteps.newProcess();
  }

  @AfterClass
  public static void stopServer() {
    StartTest.stopServer();
  }

  @After
  public void endProcess() {
    UserSteps.newProcess();
  }

  @Test
  public void j41_rewardsListTheOffers() {
    Activity rewards = drawer(home(), "Rewards");
    assertEquals("RewardsActivity", rewards.getClass().getSimpleName());
    assertTrue(waitFor(rewards, "Free coffee with a week ticket"));
  }
}

package com.fensanix.cardcheck;

import static com.fensanix.features.UserSteps.drawer;
import static com.fensanix.features.UserSteps.home;
import static com.fensanix.features.UserSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import com.fensanix.StartTest;
import com.fensanix.features.UserSteps;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J43: card check from the drawer on a phone without NFC tells the user so. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class CardCheckJobsTest {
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
  public void j43_withoutNfcTheScreenSaysTheCardCannotBeRead() {
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, false);
    Activity check = drawer(home(), "Card check");
    assertEquals("CardCheckActivity", check.getClass().getSimpleName());
    assertTrue(shows(check, "This phone cannot read smart cards"));
    assertFalse(shows(check, "Turn on NFC to read your smart card"));
  }
}

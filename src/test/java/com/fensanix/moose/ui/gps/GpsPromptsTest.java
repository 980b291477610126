/*
 * Runs as one test because each step builds on the last. Location is never granted: each
 * permission request is read back from the activity's Robolectric shadow and answered by calling
 * onRequestPermissionsResult with PERMISSION_DENIED. Started intents queue up in
 * AppSteps.nextStarted, so the queue is drained after each request, and the next read then returns
 * the intent under test. idleUntil is given a condition that is never true, so it lets queued work
 * run up to its limit.
 */
package com.fensanix.moose.ui.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import com.fensanix.StartTest;
import com.fensanix.features.AppSteps;
import com.fensanix.moose.R;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Without location permission, Explore shows its GPS tooltip and the journey planner its
 * "turn on location" prompt; refusing the permission there shows the GPS dialog, whose Settings
 * button opens the app's system settings. Once the tooltip is closed it stays closed, and the
 * drawer's location item asks for location and then goes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class GpsPromptsTest {
  @ClassRule
  public static final ExternalResource standIn = StartTest.standIn();

  @Test
  public void withoutLocationTheAppPromptsAndARefusalShowsTheGpsDialog() {
    Activity explore = AppSteps.startApp();
    assertTrue(AppSteps.screen(explore), AppSteps.shows(explore, AppSteps.text(R.string.explore_gps_tooltip)));
    // Explore's location button asks for the location permission.
    explore.findViewById(R.id.current_location).performClick();
    // The first requested permission must be fine location, and this request is left unanswered.
    assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(explore).getLastRequestedPermission().requestedPermissions[0]);
    while (AppSteps.nextStarted() != null) { } // the permission request

    Activity planner = AppSteps.open(explore, AppSteps.text(R.string.activity_journey_planner_title));
    // Without the permission the planner shows its GPS container, whose enable text is tapped
    // next.
    assertEquals(View.VISIBLE, planner.findViewById(R.id.gps_container).getVisibility());
    AppSteps.tap(planner, AppSteps.text(R.string.gps_enable));

    ShadowActivity.PermissionsRequest request = shadowOf(planner).getLastRequestedPermission();
    assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
    // Robolectric shows no system permission dialog, so the result is delivered directly, and the
    // denial is what brings up the GPS dialog.
    planner.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        new int[] {PackageManager.PERMISSION_DENIED});
    StartTest.idleUntil(() -> false, 300);

    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog != null && dialog.isShowing());
    assertTrue(StartTest.texts(dialog.getWindow().getDecorView()).toString(),
        StartTest.texts(dialog.getWindow().getDecorView()).contains(AppSteps.text(R.string.gps_disabled)));
    while (AppSteps.nextStarted() != null) { } // the permission request, answered above
    // The positive button is the dialog's Settings button, and the intent it starts is the next
    // one after the drained queue.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    StartTest.idleUntil(() -> false, 100);
    Intent settings = AppSteps.nextStarted();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

    AppSteps.tap(explore, AppSteps.text(R.string.dialog_close));
    // The drawer item's text comes from the base com.fensanix.R, not from the moose module's R.
    String item = AppSteps.text(com.fensanix.R.string.permission_menu_item_text);
    AppSteps.tap(explore, item);
    request = shadowOf(explore).getLastRequestedPermission();
    assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
    explore.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        new int[] {PackageManager.PERMISSION_DENIED});
    StartTest.idleUntil(() -> false, 300);
    // After the denial from the drawer, find returns null because the item is gone from the
    // drawer's layout.
    assertNull(AppSteps.find(explore.findViewById(com.fensanix.framework.R.id.drawer_linear_layout), item));
    while (AppSteps.nextStarted() != null) { } // the permission request, answered above
    // A freshly launched activity still hides the tooltip closed earlier, so the closed state
    // outlives the activity.
    assertEquals(View.GONE, StartTest.launch().findViewById(R.id.include_tooltip_gps).getVisibility());
  }
}

package com.fensanix.framework.util.gps.ui;

import android.app.Activity;

import com.fensanix.framework.util.gps.GpsHelper;

import javax.inject.Inject;

/**
 * Base of the screen helpers that show a "turn on GPS" prompt. It follows the GPS state through
 * GpsHelper and asks the subclass to show the prompt while GPS is off or the permission is missing.
 * Subclasses set activity and listener in their setUp, then call gpsHelper.setUp.
 */
public abstract class GpsUiHelper implements GpsHelper.Listener {

  public interface Listener {
    /** Called when the prompt is shown */
    void gpsPromptDisplayed();

    /** Called when the GPS has been turned on */
    void turnedOnGPS();
  }

  @Inject
  public GpsHelper gpsHelper;

  protected Activity activity;
  protected Listener listener;

  /**
   * Shows or hides the screen's prompt.
   */
  public abstract void showPrompt(boolean show);

  /** Called in onResume */
  public void onResume() {
    gpsHelper.onResume();
  }

  /** Called in onPause */
  public void onPause() {
    gpsHelper.onPause();
  }

  /** Called in onDestroy */
  public void onDestroy() {
    gpsHelper.onDestroy();
  }

  /** Called in onActivityResult for TurnOnGpsPromptHelper.REQUEST_CHECK_SETTINGS */
  public void receivedTurnOnGpsResult() {
    gpsHelper.receivedTurnOnGpsResult();
  }

  /** Called in onRequestPermissionsResult for LocationPermissionHelper.REQUEST_PERMISSION */
  public void receivedLocationPermissionResult() {
    gpsHelper.receivedLocationPermissionResult();
  }

  //
  // GpsHelper.Listener Impl
  //

  @Override
  public void gpsOn() {
    showPrompt(false);
    listener.turnedOnGPS();
  }

  @Override
  public void gpsOff() {
    showPrompt(true);
  }

  @Override
  public void gpsUnavailable() {
    // Without a GPS there is nothing the user can turn on.
    showPrompt(false);
  }
}

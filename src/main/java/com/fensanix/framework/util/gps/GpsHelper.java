package com.fensanix.framework.util.gps;

import android.app.Activity;
import android.app.Service;
import android.location.GpsStatus;
import android.location.LocationManager;

import javax.inject.Inject;

/**
 * Tracks GPS and location-permission state for one activity and reports changes to a Listener. The
 * gpsOn flag keeps repeated states from notifying twice.
 */
public class GpsHelper implements
    GpsStatus.Listener,
    TurnOnGpsPromptHelper.Listener,
    LocationPermissionHelper.Listener {
  
  @Inject
  public GpsHelper() {
  }
  
  private Activity activity;
  private String activityName;
  
  private LocationManager locationManager;
  private boolean gpsOn = false;
  /**
   * Makes the first checkGpsStatus notify even when the state matches gpsOn's initial false.
   */
  private boolean firstCheck = true;
  
  @Inject
  public TurnOnGpsPromptHelper turnOnGpsPromptHelper;
  @Inject
  public LocationPermissionHelper locationPermissionHelper;
  
  public interface Listener {
    /**
     * Called when the GPS is turned on
     */
    void gpsOn();
    
    /**
     * Called when GPS is turned off
     */
    void gpsOff();
    
    /**
     * Called when the GPS state is unavailable
     */
    void gpsUnavailable();
  }
  
  /**
   * Listener given to us
   */
  private Listener listener;
  
  /**
   * Called at start
   */
  public void setUp(Activity activity, Listener listener, String activityName) {
    // Must run before any other method, because activity and listener are used without null
    // checks.
    this.activity = activity;
    this.listener = listener;
    this.activityName = activityName;
  }
  
  /**
   * Called in onResume
   */
  public void onResume() {
    checkGpsStatus();
  }
  
  /**
   * Checks the current GPS state and notifies the listener when it has changed
   */
  public void checkGpsStatus() {
    // What's the state?
    GpsUtils.GpsState gpsState = GpsUtils.getGpsState(activity);
    
    // Unavailable leaves gpsOn unchanged and is reported on every check, not only when the state
    // changes.
    if (gpsState == GpsUtils.GpsState.Unavailable) {
      firstCheck = false;
      listener.gpsUnavailable();
      return;
    } else if (gpsState == GpsUtils.GpsState.PermissionOnGpsOn) {
      // GPS is on
      if (!gpsOn || firstCheck) {
        // It was off before or this is the first check
        firstCheck = false;
        gpsOn = true;
        listener.gpsOn();
      }
    } else {
      // GPS is off
      if (gpsOn || firstCheck) {
        // It was on before or this is the first check
        // So update UI state to off
        firstCheck = false;
        gpsOn = false;
        listener.gpsOff();
      }
    }
    
    // The status listener is only registered while the permission is held. onPause removes it
    // again.
    if (gpsState == GpsUtils.GpsState.PermissionOnGpsOn || gpsState == GpsUtils.GpsState.PermissionOnGpsOff) {
      // Location permission granted - listen for GPS status changes
      locationManager = (LocationManager) activity.getSystemService(Service.LOCATION_SERVICE);
  
      if (locationManager != null) {
        try {
          locationManager.addGpsStatusListener(this);
        } catch (SecurityException ignored) {
          // Location permissions haven't been approved yet
        }
      }   
    }
  }
  
  /**
   * Prompts the user to turn on GPS, requests the location permission, or opens settings,
   * depending on the current GPS state.
   */
  public void enableGps() {
  
    // Get the GPS state
    GpsUtils.GpsState gpsState = GpsUtils.getGpsState(activity);
  
    // Unavailable and PermissionOnGpsOn fall through to default and do nothing.
    switch (gpsState) {
      case PermissionOnGpsOff:
        // When user turns GPS on we will get a call to turnedOnGPS
        turnOnGpsPromptHelper.connect(this, activity, activityName);
        break;
      case PermissionOffCanPrompt:
        // When user grants the permission we will get a call to permissionGranted
        locationPermissionHelper.requestPermission(this, activity, activityName);
        break;
      case PermissionOffOpenSettings:
        GpsUtils.openSettings(activity);
        break;
      default:
        break;
    }
  }
  
  /**
   * Called in onPause
   */
  public void onPause() {
    // Stop listening for GPS status whilst paused
    if (locationManager != null)
      locationManager.removeGpsStatusListener(this);
  }
  
  /**
   * Called in onDestroy
   */
  public void onDestroy() {
    // Only the prompt helper holds a Play Services client. The permission helper has nothing to
    // release.
    turnOnGpsPromptHelper.disconnect();
  }
  
  /**
   * Called when a location permission result is received
   */
  public void receivedLocationPermissionResult() {
    locationPermissionHelper.receivedLocationPermissionResult();
  }
  
  //
  // LocationPermissionHelper.Listener Impl
  //
  
  @Override
  public void permissionGranted() {
    // If the GPS is off prompt user to turn on GPS
    if (!GpsUtils.isGpsTurnedOn(activity)) {
      // With the permission just granted but GPS off, this goes straight on to the turn-on prompt.
      enableGps();
    } else if (!gpsOn) {
      // GPS is on - set state to updated
      gpsOn = true;
      listener.gpsOn();
    }
  }
  
  /**
   * Called in onActivityResult
   */
  public void receivedTurnOnGpsResult() {
    turnOnGpsPromptHelper.receivedTurnOnGpsResult();
  }
  
  //
  // TurnOnGpsPromptHelper.Listener Impl
  //
  
  @Override
  public void turnedOnGPS() {
    // Guarded by gpsOn, so the listener only hears a change.
    if (!gpsOn) {
      gpsOn = true;
      listener.gpsOn();
    }
  }
  
  //
  // GpsStatus.Listener Impl
  //
  
  @Override
  public void onGpsStatusChanged(int msg) {
    // Only act on status changes while the location permission is granted
    if (!GpsUtils.hasLocationPermission(activity))
      return;

    // GPS started
    if (msg == GpsStatus.GPS_EVENT_STARTED && GpsUtils.isGpsTurnedOn(activity) && !gpsOn) {
      // Both the event and the current provider state must agree before the state flips, so a
      // stray event alone changes nothing.
      gpsOn = true;
      listener.gpsOn();
    }
    
    // GPS stopped
    if (msg == GpsStatus.GPS_EVENT_STOPPED && !GpsUtils.isGpsTurnedOn(activity) && gpsOn) {
      // As with the start case, this needs both a stop event and GPS actually being off.
      gpsOn = false;
      listener.gpsOff();
    }
  }
}

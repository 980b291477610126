package com.fensanix.framework.util.gps;

import android.Manifest;
import android.app.Activity;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import javax.inject.Inject;

/**
 * Requests fine location at most once, remembered across launches in
 * LocationPermissionPreferences. Tells its listener when a later result shows the permission
 * granted.
 */
public class LocationPermissionHelper {
  
  @Inject
  public LocationPermissionHelper() {}
  
  /**
   * Request code passed to requestPermissions. Results for this code are expected to reach
   * receivedLocationPermissionResult.
   */
  public static final int REQUEST_PERMISSION = 19;
  private static final String TAG = LocationPermissionHelper.class.getSimpleName();
  
  private Activity activity;
  private String activityName;
  
  @Inject
  public LocationPermissionPreferences permissionPreferences;
  
  public interface Listener {
    void permissionGranted();
  }
  
  /**
   * Listener given to us
   */
  private Listener listener;
  
  /**
   * Will prompt the user for the location permission if it hasn't yet prompted them ever.
   */
  public void requestPermission(Listener listener, Activity activity, String activityName) {
    // Stored before the early returns, so a later result still reaches this listener.
    this.listener = listener;
    this.activity = activity;
    this.activityName = activityName;
    
    // Should only be called if we don't currently have permission
    if (GpsUtils.hasLocationPermission(activity)) {
      Log.d(TAG, "Already have permission, should not call this class");
      return;
    }
    
    // The flag is saved before the request, so a dismissed or denied dialog still counts and no
    // further prompt is shown.
    if (permissionPreferences.wasUserPrompted()) {
      // User has already been prompted for this so don't prompt them again
      Log.d(TAG, "User already prompted, should not call this class");
      return;
    }
    
    // Make a note that we have prompted them so we don't re-prompt them
    permissionPreferences.setUserPrompted();
    
    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION);
  }
  
  /**
   * Report a received location permission result here; notifies the listener if the permission is now granted.
   */
  public void receivedLocationPermissionResult() {
    // A null activity means requestPermission never ran, so there is no listener to notify.
    if (activity != null) {
      if (GpsUtils.hasLocationPermission(activity)) {
        // Permission granted
        listener.permissionGranted();
      }
    }
  }
}

package com.fensanix.framework.util.gps;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * Reads the state of the location permission and of the GPS provider.
 */
public final class GpsUtils {

  private GpsUtils() {} // Static class

  public enum GpsState {
    /** The device has no GPS provider. */
    Unavailable,
    PermissionOnGpsOn,
    PermissionOnGpsOff,
    /** No permission yet, and the user has not been asked before. */
    PermissionOffCanPrompt,
    /** No permission, and the user was already asked once: only the settings screen can grant it. */
    PermissionOffOpenSettings
  }

  public static GpsState getGpsState(Context context) {
    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    if (locationManager == null || !locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
      return GpsState.Unavailable;
    }

    if (hasLocationPermission(context)) {
      return isGpsTurnedOn(context) ? GpsState.PermissionOnGpsOn : GpsState.PermissionOnGpsOff;
    }

    // LocationPermissionHelper asks at most once, and records that it did.
    return new LocationPermissionPreferences(context).wasUserPrompted()
        ? GpsState.PermissionOffOpenSettings
        : GpsState.PermissionOffCanPrompt;
  }

  public static boolean hasLocationPermission(Context context) {
    return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED;
  }

  public static boolean isGpsTurnedOn(Context context) {
    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
  }

  /**
   * Opens the app's settings when the location permission is missing, otherwise the location
   * settings so the user can turn the GPS on.
   */
  public static void openSettings(Context context) {
    Intent intent;
    if (!hasLocationPermission(context)) {
      intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
          Uri.fromParts("package", context.getPackageName(), null));
    } else {
      intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}

/*
 * Creates a SupportMapFragment with fixed gesture and toolbar options and an initial camera, and
 * places it into a container view. The activity overloads use the activity's support fragment
 * manager, and the fragment overloads use the fragment's child fragment manager. The two-argument
 * forms read the centre from the ConfigLoader singleton's config, convert it through
 * GeoJsonExtKt.getLatLng, and delegate with zoom 17.
 */
package com.fensanix.framework.util;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fensanix.config.ConfigLoader;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class MapUtils {
  
  /**
   * Private constructor keeps the class from being instantiated, since every member is static.
   */
  private MapUtils() {} // Static class
  
  public static SupportMapFragment initialiseMapFragment(AppCompatActivity activity,
                                                         int mapFragmentHolderId) {
    LatLng centre = GeoJsonExtKt.getLatLng(
        ConfigLoader.getInstance().getConfig().getCentre());
    
    // 17f is the default zoom used when the caller supplies no centre or zoom.
    return initialiseMapFragment(activity, mapFragmentHolderId, centre, 17f);
  }
  
  public static SupportMapFragment initialiseMapFragment(AppCompatActivity activity,
                                                         int mapFragmentHolderId,
                                                         LatLng center,
                                                         float zoom) {
    GoogleMapOptions options = new GoogleMapOptions();

    // Map toolbar is hidden, rotation is allowed and tilting is blocked. The fragment overload
    // repeats these settings, so a change must be made in both places.
    options.mapToolbarEnabled(false);
    options.rotateGesturesEnabled(true);
    options.tiltGesturesEnabled(false);
    // The camera is set in the options, so the map opens at the target without a later camera
    // move.
    options.camera(CameraPosition.builder().target(center).zoom(zoom).build());
    
    SupportMapFragment mapFragment = SupportMapFragment.newInstance(options);
    
    // replace removes any fragment already in the holder, so repeat calls leave one map. commit is
    // asynchronous, so the returned fragment is not yet attached when this method returns.
    activity.getSupportFragmentManager().beginTransaction()
            .replace(mapFragmentHolderId, mapFragment)
            .commit();
    
    return mapFragment;
  }
  
  public static SupportMapFragment initialiseMapFragment(Fragment fragment,
                                                         int mapFragmentHolderId) {
    LatLng centre = GeoJsonExtKt.getLatLng(
        ConfigLoader.getInstance().getConfig().getCentre());
    
    return initialiseMapFragment(fragment, mapFragmentHolderId, centre, 17f);
  }
  
  public static SupportMapFragment initialiseMapFragment(Fragment fragment,
                                                         int mapFragmentHolderId,
                                                         LatLng center,
                                                         float zoom) {
    GoogleMapOptions options = new GoogleMapOptions();
    
    options.mapToolbarEnabled(false);
    options.rotateGesturesEnabled(true);
    options.tiltGesturesEnabled(false);
    options.camera(CameraPosition.builder().target(center).zoom(zoom).build());
    
    SupportMapFragment mapFragment = SupportMapFragment.newInstance(options);
    
    // Using the child fragment manager ties the map fragment's lifecycle to the host fragment
    // rather than its activity.
    fragment.getChildFragmentManager().beginTransaction()
            .replace(mapFragmentHolderId, mapFragment)
            .commit();
    
    return mapFragment;
  }
  
}

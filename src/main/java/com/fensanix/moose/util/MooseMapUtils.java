package com.fensanix.moose.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.fensanix.api.preference.MapPreferences;
import com.fensanix.config.ConfigLoader;
import com.fensanix.config.api.ConfigBoundingBox;
import com.fensanix.framework.util.GeoJsonExtKt;
import com.fensanix.moose.R;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for placing a map fragment, building bounds and checking positions against the
 * service area. The class is not instantiable.
 */
public final class MooseMapUtils {

    private MooseMapUtils() {
        //Prevent outside initialisation
    }

    /**
     * Initialises a new map fragment in the specified location
     * with the default centre point from config and the street zoom level
     * an existing fragment in the container is returned instead
     *
     * @param activity the activity to use for the fragment manager and transaction
     * @param containerRes the container resource identifier to use for the fragment transaction
     * @return the map fragment to use for async map loading
     */
    @NonNull
    public static SupportMapFragment initialiseMapFragment(
            @NonNull final AppCompatActivity activity,
            final int containerRes) {
        // The default centre is read from the loaded app config, so the config must be available
        // before this is called.
        final LatLng centrePoint = GeoJsonExtKt.getLatLng(ConfigLoader.getInstance().getConfig().getCentre());
        return initialiseMapFragment(activity, containerRes, centrePoint);
    }

    /**
     * Initialises a new map fragment in the specified location
     * with the default zoom for a street and custom centre point
     * an existing fragment in the container is returned instead
     *
     * @param activity the activity to use for the fragment manager and transaction
     * @param containerRes the container resource identifier to use for the fragment transaction
     * @param centrePoint the point to centre the map on
     * @return the map fragment to use for async map loading
     */
    @NonNull
    public static SupportMapFragment initialiseMapFragment(
            @NonNull final AppCompatActivity activity,
            final int containerRes,
            @NonNull final LatLng centrePoint) {
        // Street-level zoom, used whenever no zoom is given.
        final float zoomStreet = 17.f;
        return initialiseMapFragment(activity, containerRes, centrePoint, zoomStreet);
    }

    /**
     * Initialises a new map fragment in the specified location
     * with a custom centre point and zoom level
     * an existing fragment in the container is returned instead
     *
     * @param activity the activity to use for the fragment manager and transaction
     * @param containerRes the container resource identifier to use for the fragment transaction
     * @param centrePoint the point to centre the map on
     * @param zoomLevel the zoom level to display the map at
     * @return the map fragment to use for async map loading
     */
    @NonNull
    public static SupportMapFragment initialiseMapFragment(
            @NonNull final AppCompatActivity activity,
            final int containerRes,
            @NonNull final LatLng centrePoint,
            final float zoomLevel) {

        // Reusing the fragment already in the container avoids stacking a second map on top of a
        // restored one. The container must hold a SupportMapFragment, or this cast throws.
        final SupportMapFragment existingMapFragment =  (SupportMapFragment)activity
                .getSupportFragmentManager().findFragmentById(containerRes);
        // When a fragment is reused, the centre point and zoom passed in are ignored.
        if (existingMapFragment != null) {
            return existingMapFragment;
        }

        final GoogleMapOptions options = new GoogleMapOptions();
        options.mapToolbarEnabled(false);
        options.rotateGesturesEnabled(true);
        options.tiltGesturesEnabled(false);
        // Setting the camera in the options opens the map at this point without a separate camera
        // move after it loads.
        options.camera(CameraPosition.builder().target(centrePoint).zoom(zoomLevel).build());
        final SupportMapFragment mapFragment = SupportMapFragment.newInstance(options);

        // commit() runs asynchronously, so the fragment is not attached when this returns. It must
        // run before the activity saves its state, or commit() throws.
        activity.getSupportFragmentManager().beginTransaction()
            .replace(containerRes, mapFragment)
            .commit();

        return mapFragment;
    }

    /**
     * Returns a latitude/longitude bounding box around a collection of points
     *
     * @param waypoints the waypoints to construct a bounding box around
     * @return the bounding box from the waypoints
     */
    @NonNull
    public static LatLngBounds boundingBoxFrom(final @NonNull ArrayList<LatLng> waypoints) {
        // build() throws IllegalStateException when no point was included, so waypoints must hold
        // at least one entry.
        final LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng latLng : waypoints) {
            builder.include(latLng);
        }
        return builder.build();
    }

    /**
     * Calculates whether the specified latitude / longitude is within the configured bounding box
     * @param context current app context
     * @param lat latitude of geographical location
     * @param lng longitude of geographical location
     * @return true if location is within bounding box
     */
    public static boolean locationWithinServiceArea(@NonNull final Context context,
                                                    final double lat, final double lng) {

        // Borders recorded in map preferences take precedence over the config bounding box.
        final MapPreferences mapPreferences = new MapPreferences(context);

        if (mapPreferences.areCoordinatesRecorded()) {
            // Borders are inclusive. For example, with top 51.5 a latitude of 51.5 still counts as
            // inside.
            if (lat > mapPreferences.getTop()) {
                return false; // Location north of border
            }

            if (lng < mapPreferences.getLeft()) {
                return false; // Location west of border
            }

            if (lat < mapPreferences.getBottom()) {
                return false; // Location south of border
            }

            return !(lng > mapPreferences.getRight()); // Location east of border
        } else {
            // Get bounding box from config
            final ConfigBoundingBox boundingBox = ConfigLoader.getInstance().getConfig().getBoundingBox();

            // Config borders are floats widened to double, so a point on a border is compared
            // against the float-rounded value.
            final float top = boundingBox.getTop();
            final float left = boundingBox.getLeft();
            final float bottom = boundingBox.getBottom();
            final float right = boundingBox.getRight();

            // Compare location to the bounding box
            if (lat > top) {
                return false; // Location north of border
            }

            if (lng < left) {
                return false; // Location west of border
            }

            if (lat < bottom) {
                return false; // Location south of border
            }

            return !(lng > right); // Location east of border
        }

    }

    /**
     * Retrieves a human readable name for the current location. It uses geocoding to
     * try to find the street name for the location.
     *
     * @param context the context to retrieve the string resource for in the case of no readable location
     * @param location the location to find the name of a street for
     * @return the human readable street name for the location
     */
    @NonNull
    public static String getLocationName(@NonNull final Context context,
                                         @NonNull final LatLng location) {
        // getFromLocation blocks while the lookup runs, so call this off the main thread.
        final Geocoder geocoder = new Geocoder(context);
        List<Address> results;
        try {
            // Only the first match is requested. Coordinates outside the valid latitude and
            // longitude ranges make the geocoder throw, and that is not caught here.
            results = geocoder.getFromLocation(location.latitude, location.longitude, 1);
        } catch (IOException e) {
            // A network or service failure gives the same fallback text as an unnamed location.
            return context.getString(R.string.middle_of_nowhere);
        }
        String sourceName = context.getString(R.string.middle_of_nowhere);
        // A null or empty result list, or a first address without a street name, keeps the
        // fallback.
        if (results != null && !results.isEmpty() && results.get(0).getThoroughfare() != null) {
            sourceName = results.get(0).getThoroughfare();
        }
        return sourceName;
    }

}

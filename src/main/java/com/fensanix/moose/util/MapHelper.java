/*
 * Wraps a map fragment to give callers a styled, centred map with the my-location layer on.
 * loadMap records the fragment, context and listener, then requests the map asynchronously.
 * onMapReady stores the map, serves any awaitMap waiter, applies a light or dark style and
 * registers onMapLoaded. onMapLoaded sets up the map and only then marks it ready and notifies the
 * listener.
 */
package com.fensanix.moose.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;

import com.fensanix.api.preference.MapPreferences;
import com.fensanix.framework.util.ContextExtKt;
import com.fensanix.framework.util.gps.GpsUtils;
import com.fensanix.moose.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;

import javax.inject.Inject;

public class MapHelper implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback {
    private static final String TAG = MapHelper.class.getSimpleName();
    @Inject
    public MapPreferences mapPreferences;
    public SupportMapFragment mapFragment;
    public Context context;
    private boolean mapReady;
    private GoogleMap map;
    private Listener listener;
    private Listener tempListener;

    @Inject
    public MapHelper() { }

    /**
     * Must run before the map callbacks, which read context. Resetting mapReady makes getMap
     * return null until the new map has loaded.
     */
    public void loadMap(Context context, SupportMapFragment mapFragment, Listener listener) {
        this.listener = listener;
        this.mapFragment = mapFragment;
        this.context = context;
        mapReady = false;
        mapFragment.getMapAsync(this);
    }

    public void clear() {
        enableMyLocation(false);
    }

    public GoogleMap getMap() {
        // Returns null until onMapLoaded has finished, even though map may already be set by
        // onMapReady.
        return !mapReady ? null : map;
    }

    /**
     * Only one waiter is held, so a second call before the map arrives replaces the first.
     */
    public void awaitMap(Listener listener) {
        if (map != null) {
            listener.mapLoaded(map);
        } else {
            tempListener = listener;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // Waiters are served here, before styling and full load, and then cleared so each fires
        // once.
        if (tempListener != null) {
            tempListener.mapLoaded(map);
            tempListener = null;
        }

        boolean success;

        try {
            int nightModeFlags = context.getResources().getConfiguration().uiMode &
                    Configuration.UI_MODE_NIGHT_MASK;

            boolean isDark = nightModeFlags == Configuration.UI_MODE_NIGHT_YES;

            success = isDark ? map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.dark_map))
                    : map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.style_json));

            if (!success) {
                Log.e(TAG, "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Can't find style.", e);
        }

        googleMap.setOnMapLoadedCallback(this);
    }

    @Override
    public void onMapLoaded() {
        if (map == null) {
            return;
        }

        map.setBuildingsEnabled(false);
        map.setIndoorEnabled(false);

        // The saved centre is applied only when it lies outside the visible region.
        if (mapPreferences.areCenterCoordinatesRecorded()) {
            LatLng center = mapPreferences.getCenter();
            LatLngBounds visibleMapBounds = map.getProjection().getVisibleRegion().latLngBounds;

            if (!visibleMapBounds.contains(center)) {
                map.animateCamera(CameraUpdateFactory.newLatLng(center));
            }

        }

        enableMyLocation(true);
        // Set after location is enabled, so getMap callers only ever see a fully prepared map.
        mapReady = true;

        if (listener != null) {
            listener.mapLoaded(map);
        }
    }

    public void enableMyLocation(boolean myLocState) {
        if (map == null) {
            return;
        }

        // Without location permission the layer is left untouched, whether enabling or disabling.
        if (!GpsUtils.hasLocationPermission(context)) {
            return;
        }

        try {
            map.setMyLocationEnabled(myLocState);
        } catch (SecurityException ex) {
            // permission revoked in the meantime; leave the layer as it is
        }
    }

    public void zoom(LatLng location, float zoom) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(location);
        zoom(builder.build(), zoom, true);
    }

    /**
     * With no arguments, build() throws IllegalStateException because the builder holds no points.
     */
    public void zoom(LatLng... locations) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (LatLng location : locations) {
            builder.include(location);
        }

        zoom(builder.build(), 0.0f, true);
    }

    /**
     * Posts the update 30 ms later on the calling thread's looper and rechecks the map and
     * fragment at that moment. Bounds that collapse to one point get a camera position with
     * zoomLevel instead. The varargs overload passes 0 as the zoom level, so a single location
     * there uses the widest zoom.
     */
    public void zoom(final LatLngBounds location, final float zoomLevel, final boolean animate) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (map != null && ContextExtKt.isReady(mapFragment)) {
                    CameraUpdate zoom;

                    if (!location.northeast.equals(location.southwest)) {
                        zoom = CameraUpdateFactory.newLatLngBounds(location, 0);
                    } else {
                        zoom = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                                .target(location.northeast)
                                .zoom(zoomLevel)
                                .build());
                    }

                    if (animate) {
                        map.animateCamera(zoom);
                    } else {
                        map.moveCamera(zoom);
                    }
                }
            }
        }, 30);
    }

    public interface Listener {
        void mapLoaded(GoogleMap map);
    }
}

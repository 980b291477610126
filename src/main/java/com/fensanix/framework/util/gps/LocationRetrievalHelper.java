package com.fensanix.framework.util.gps;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import javax.inject.Inject;

/**
 * Sends the user's location from the fused location provider to a Listener while connected.
 * connect and disconnect are meant to follow the host's resume and pause.
 */
public class LocationRetrievalHelper
        implements
        GoogleApiClient.ConnectionCallbacks,
        LocationListener {

    @Inject
    public LocationRetrievalHelper() {
    }

    private Context activity;

    private GoogleApiClient googleApiClient;
    private static final String TAG = LocationRetrievalHelper.class.getSimpleName();

    public interface Listener {
        void userLocationUpdated(LatLng userLatLng);
    }

    /**
     * Listener given to us
     */
    private Listener listener;

    /**
     * Start the GPS listener and request updates when GPS changes
     */
    public void connect(Listener listener, Context context) {

        // When already connected, updates are requested again and the earlier listener keeps
        // receiving them. The listener argument here is not stored.
        if(googleApiClient != null && googleApiClient.isConnected()) {
            requestLocationUpdates();
            return;
        }

        // Saved even when the GPS check below returns early. No client is created unless the
        // permission is held and GPS is on.
        this.listener = listener;
        this.activity = context;

        // User doesn't have have the GPS permission yet or GPS is off
        if (GpsUtils.getGpsState(context) != GpsUtils.GpsState.PermissionOnGpsOn)
            return;

        // Open connection to Google for location changes
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .build();

        // Listen for location updates
        googleApiClient.connect();
    }

    /**
     * Stop listening for location changes (such as when the activity/fragment is paused)
     */
    public void disconnect() {

        if (googleApiClient == null)
            return;

        googleApiClient.disconnect();
        googleApiClient.unregisterConnectionCallbacks(this);
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }

        // Clearing the client makes late onConnected and onLocationChanged callbacks return
        // without acting.
        googleApiClient = null;
    }

    //
    // GoogleApiClient.ConnectionCallbacks implementation
    //

    @Override
    public void onConnected(Bundle bundle) {
        // Ignores a connection callback that arrives after disconnect.
        if (googleApiClient == null) return;
        requestLocationUpdates();
    }

    /**
     * Does nothing unless the client is connected, since the fused location API needs a connected
     * client.
     */
    private void requestLocationUpdates() {

        if (googleApiClient == null || !googleApiClient.isConnected())
            return;

        // Set GPS priorities and then ask for regular updates
        LocationRequest locationRequest = new LocationRequest()
                .setInterval(10000)        // Preferred interval of 10 seconds
                .setFastestInterval(5000)  // No faster than every 5 seconds
                .setSmallestDisplacement(5) // Only when moved at least 5m
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        try {
            // The same listener is passed each time, so a repeat request replaces the earlier one
            // for this listener.
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        } catch (SecurityException ignored) {
            // No permission yet - don't update GPS status
        }
    }

    //
    // LocationListener implementation
    //

    @Override
    public void onLocationChanged(Location location) {
        if (googleApiClient == null) return;
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        LatLng latLng = new LatLng(lat, lng);
        listener.userLocationUpdated(latLng);
    }

    /**
     * Nothing is done on suspension. If the client reconnects, onConnected requests updates again.
     */
    @Override
    public void onConnectionSuspended(int i) {
    }

}

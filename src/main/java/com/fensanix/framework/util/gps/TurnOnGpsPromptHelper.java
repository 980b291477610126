package com.fensanix.framework.util.gps;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import javax.inject.Inject;

/**
 * Connects to Play Services only to show the system dialog asking to turn location on. Reports the
 * outcome once the activity result arrives.
 */
public class TurnOnGpsPromptHelper
        implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    @Inject
    public TurnOnGpsPromptHelper() {
    }

    /**
     * Request code for startResolutionForResult. The activity's result for this code must be
     * routed to receivedTurnOnGpsResult.
     */
    public static final int REQUEST_CHECK_SETTINGS = 1258;
    private static final String TAG = TurnOnGpsPromptHelper.class.getSimpleName();

    private Activity activity;
    private String activityName;

    public interface Listener {
        void turnedOnGPS();
    }

    /**
     * Listener given to us
     */
    private Listener listener;
    private GoogleApiClient googleApiClient;

    /**
     * Connect to Play Services and prompt the user to turn the GPS on.
     */
    public void connect(Listener listener, Activity activity, String activityName) {

        // Already connected - just show the prompt again
        if (googleApiClient != null && googleApiClient.isConnected()) {
            // Reuses the saved listener and activity. The arguments of this call are not stored.
            showTurnOnGpsPrompt();
            return;
        }

        // Save listener and activity
        this.listener = listener;
        // Saved before the checks below, so receivedTurnOnGpsResult can still report if GPS was
        // turned on another way.
        this.activity = activity;
        this.activityName = activityName;

        // Create a Google Api Client
        // If user hasn't approved permission yet or if GPS is already turned on then this won't work
        if (!GpsUtils.hasLocationPermission(activity)) return;
        // With GPS already on there is no dialog to show, so no client is created.
        if (GpsUtils.isGpsTurnedOn(activity)) return;

        googleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // Listen to when the client has connected to play services
        googleApiClient.connect();
    }

    /**
     * Disconnect from the GoogleApiClient and unregister listeners
     */
    public void disconnect() {

        if (googleApiClient == null) return;
        googleApiClient.disconnect();
        googleApiClient.unregisterConnectionCallbacks(this);
        googleApiClient.unregisterConnectionFailedListener(this);
        // Nulling the client makes a late onConnected return without showing the prompt.
        googleApiClient = null;
    }

    //
    // GoogleApiClient.ConnectionCallbacks implementation
    //

    @Override
    public void onConnected(Bundle bundle) {
        if (googleApiClient == null) return;
        showTurnOnGpsPrompt();
    }

    private void showTurnOnGpsPrompt() {

        // Ask for high accuracy location
        LocationRequest locationRequest =
                new LocationRequest().setInterval(10000).setFastestInterval(5000).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // setAlwaysShow(true) marks location as required, so the resolution dialog leaves out the
        // "never" choice.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().setAlwaysShow(true).addLocationRequest(locationRequest);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                Status status = result.getStatus();
                // Only RESOLUTION_REQUIRED shows a dialog. Any other status does nothing and no
                // listener call follows.
                if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                    try {
                        // The dialog's answer comes back through the activity result, not through
                        // this callback. If launching fails, nothing is reported.
                        status.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException ignored) {
                    }
                }
            }
        });
    }

    /**
     * A failed connection is silent, and the listener is never called.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Can't connect to Google Play Services so the prompt can't be shown
    }

    @Override
    public void onConnectionSuspended(int i) {
    }


    /**
     * Called from GpsHelper when we return from prompting the user to turn on GPS.
     */
    public void receivedTurnOnGpsResult() {

        // A null activity means connect never ran.
        if (activity == null) return;

        // The listener is called only if GPS is now on, so declining gives no callback. The client
        // is dropped either way, and the next connect() builds a new one.
        if (GpsUtils.isGpsTurnedOn(activity))
            listener.turnedOnGPS();

        // Disconnect from the GoogleApiClient
        disconnect();
    }
}

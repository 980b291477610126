/*
 * Registers Play services geofences for each alerted stop on the pinned journeys, so the receiver
 * service starts when the device enters one. The constructor connects a GoogleApiClient only when
 * notifications are enabled and location permission is granted. All the work then happens in
 * onConnected: it clears the old fences, builds new ones from the stored journeys and submits
 * them. Each path that runs ends by disconnecting the client. This happens at once when there is
 * nothing to add or a SecurityException is thrown, or otherwise in onResult once the add request
 * reports back.
 */
package com.fensanix.moose.ui.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.fensanix.features.linejourney.api.PinnedLineJourney;
import com.fensanix.features.linejourney.api.PinnedLineStopVisit;
import com.fensanix.framework.util.gps.GpsUtils;
import com.fensanix.moose.ui.helper.PinnedLineJourneyHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

public class MooseGeoFenceHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<Status> {

    private static final String TAG = MooseGeoFenceHelper.class.getSimpleName();

    /**
     * Zero asks Play services to report entries with no added delay.
     */
    private static final int RESPONSIVENESS = 0; // milliseconds
    /**
     * Lower bound for a fence radius, so stops that lie close together still get a fence of this
     * size.
     */
    private static final int MINIMUM_DISTANCE = 250; // meters

    private final Context context;
    private GoogleApiClient googleApiClient;
    private PendingIntent pendingIntent;

    /**
     * Each instance performs one registration pass, so creating a new instance, as the receiver
     * service does, reruns the whole pass. Without notifications or location permission no client
     * is built, and nothing is registered.
     */
    public MooseGeoFenceHelper(Context context) {
        this.context = context;
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        if (!notificationManager.areNotificationsEnabled()) {
            return;
        }
        if (!GpsUtils.hasLocationPermission(context)) {
            return;
        }

        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        googleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Guards against running without a client.
        if (googleApiClient == null) {
            return;
        }

        // Clears the fences that were registered earlier through the same PendingIntent, so
        // journeys removed since then stop triggering.
        LocationServices.GeofencingApi.removeGeofences(googleApiClient, getPendingIntent());
        List<Geofence> fences = new ArrayList<>();

        PinnedLineJourneyHelper helper = new PinnedLineJourneyHelper(context);
        List<PinnedLineJourney> journeys = helper.getAllJourneys();
        // With no pinned journeys the old fences stay removed and no new ones are added.
        if (journeys.isEmpty()) {
            googleApiClient.disconnect();
            return;
        }

        for (PinnedLineJourney journey : journeys) {
            // Reset for each journey, so a fence is never measured from a stop on another journey.
            // The first visit of each journey therefore never gets a fence.
            PinnedLineStopVisit previousStopVisit = null;
            for (PinnedLineStopVisit visit : journey.getStopVisits()) {
                // The fence radius is the distance from the previous stop, but at least MINIMUM_DISTANCE
                if (visit.getHasAlert() && previousStopVisit != null) {
                    Location location1 = new Location("MooseAPI");
                    location1.setLatitude(previousStopVisit.getLocation().latitude);
                    location1.setLongitude(previousStopVisit.getLocation().longitude);

                    Location location2 = new Location("Android");
                    location2.setLatitude(visit.getLocation().latitude);
                    location2.setLongitude(visit.getLocation().longitude);

                    // Example: an alerted stop 120 m from the previous stop gets a 250 m radius,
                    // while one 600 m away gets 600 m, so the fence reaches back roughly to the
                    // previous stop.
                    float distance = location1.distanceTo(location2);
                    distance = distance < MINIMUM_DISTANCE ? MINIMUM_DISTANCE : distance;

                    // The stop href is the request id that the receiver service matches against
                    // stop visits. Two journeys that fence the same stop produce equal ids.
                    Geofence geofence = new Geofence.Builder()
                            .setRequestId(visit.getStopHref())
                            .setCircularRegion(
                                    visit.getLocation().latitude,
                                    visit.getLocation().longitude,
                                    distance)
                            .setExpirationDuration(Geofence.NEVER_EXPIRE)
                            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                            .setNotificationResponsiveness(RESPONSIVENESS)
                            .build();

                    fences.add(geofence);
                }
                previousStopVisit = visit;
            }
        }

        if (fences.isEmpty()) {
            googleApiClient.disconnect();
            return;
        }

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // INITIAL_TRIGGER_ENTER fires at once for any fence the device is already inside when the
        // fence is added.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(fences);

        GeofencingRequest geofencingRequest = builder.build();
        // addGeofences throws SecurityException when location permission is not held at this
        // point. The client is then disconnected instead of waiting for a result.
        try {
            PendingResult<Status> pendingResult = LocationServices.GeofencingApi.addGeofences(
                    googleApiClient,
                    geofencingRequest,
                    getPendingIntent());
            pendingResult.setResultCallback(this);
        } catch (SecurityException e) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onResult(Status status) {
        Log.d(TAG, "onResult " + status.getStatusMessage() + " " + status.getStatusCode());
        // The add result is only logged, because the client is needed for this one pass only.
        googleApiClient.disconnect();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "onConnectionSuspended " + i);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed " + connectionResult.getErrorMessage() + " " + connectionResult.getErrorCode());
    }

    /**
     * Built once and cached, so removeGeofences and addGeofences use the same intent. Request code
     * 0 with FLAG_UPDATE_CURRENT yields the same matching PendingIntent across instances.
     */
    private PendingIntent getPendingIntent() {
        if (pendingIntent == null) {
            Intent intent = new Intent(context, MooseGeoFencesReceiverService.class);
            // From Android O on, the service is started as a foreground service, which is why the
            // receiver calls startForeground in its onCreate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pendingIntent = PendingIntent.getForegroundService(
                        context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getService(
                        context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }
        return pendingIntent;
    }
}

/*
 * Handles the geofence entries that Play services delivers. It matches the entered fences to a
 * stop on a pinned journey, removes that journey, alerts the watch, posts the arrival notification
 * and re-registers the remaining fences. onCreate prepares the journey helper and, on Android O
 * and later, moves the service to the foreground as a service started through getForegroundService
 * must. onHandleIntent then parses the event and acts on at most one matching stop per intent
 * before stopping the service.
 */
package com.fensanix.moose.ui.notifications;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.fensanix.features.linejourney.api.PinnedLineJourney;
import com.fensanix.features.linejourney.api.PinnedLineStopVisit;
import com.fensanix.features.watch.api.helper.WatchDataHelper;
import com.fensanix.moose.R;
import com.fensanix.moose.di.MooseModuleProviderKt;
import com.fensanix.moose.ui.helper.PinnedLineJourneyHelper;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class MooseGeoFencesReceiverService extends IntentService {

    private static final String TAG = MooseGeoFencesReceiverService.class.getSimpleName();

    /**
     * One above the arrival notification id, so the foreground notification never replaces the
     * arrival alert.
     */
    private static final int FOREGROUND_NOTIFICATION_ID = MooseNotificationUtils.DESTINATION_NOTIFICATION_ID + 1;

    public PinnedLineJourneyHelper pinnedLineJourneyHelper;

    public MooseGeoFencesReceiverService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MooseModuleProviderKt.mooseComponent(this).inject(this);

        pinnedLineJourneyHelper = new PinnedLineJourneyHelper(this);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Before O the service does not run in the foreground, so with notifications disabled it
        // can stop at once. From O on it still has to reach startForeground below.
        if (!notificationManager.areNotificationsEnabled() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            stopSelf();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager systemService = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (systemService == null) {
                return;
            }

            NotificationChannel channel = systemService.getNotificationChannel("geofencing");
            if (channel == null) {
                // Minimum importance keeps the required foreground notification unobtrusive. The
                // channel is created only if it does not exist yet.
                channel = new NotificationChannel("geofencing", "Proximity service", NotificationManager.IMPORTANCE_MIN);
                systemService.createNotificationChannel(channel);
            }

            Notification notification = new NotificationCompat.Builder(this, "geofencing")
                    .setContentTitle("Proximity service")
                    .setContentText("Checking distance to notified stop")
                    .setSmallIcon(R.drawable.ic_notification_bus_stop)
                    .build();

            startForeground(FOREGROUND_NOTIFICATION_ID, notification);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // With notifications disabled the alert could not be shown, so the event is dropped.
        if (!notificationManager.areNotificationsEnabled()) {
            stopSelf();
            return;
        }

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        if (geofencingEvent.hasError()) {
            Log.e(TAG, "" + geofencingEvent.getErrorCode());
            stopSelf();
            return;
        }

        int transition = geofencingEvent.getGeofenceTransition();

        if (transition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
            // Request ids are the stop hrefs set by MooseGeoFenceHelper. The set drops duplicates
            // when several journeys fence the same stop.
            Set<String> stopHrefs = new TreeSet<>();
            for (Geofence geofence : triggeringGeofences) {
                stopHrefs.add(geofence.getRequestId());
            }

            List<PinnedLineJourney> pinnedLineJourneys = pinnedLineJourneyHelper.getAllJourneys();
            if (pinnedLineJourneys.isEmpty()) {
                stopSelf();
                return;
            }

            for (PinnedLineJourney pinnedLineJourney : pinnedLineJourneys) {
                // Filled from the visit whose stop href equals the journey's href. Only visits up
                // to the triggered stop are scanned, so if that visit comes later the name stays
                // empty.
                String startingStopName = "";
                for (PinnedLineStopVisit pinnedLineStopVisit : pinnedLineJourney.getStopVisits()) {
                    if (pinnedLineStopVisit.getStopHref().equals(pinnedLineJourney.getHref())) {
                        startingStopName = pinnedLineStopVisit.getStopName();
                    }
                    if (stopHrefs.contains(pinnedLineStopVisit.getStopHref())) {
                        // The journey is removed first, so the new MooseGeoFenceHelper below
                        // rebuilds the fences without it and this alert does not fire again.
                        pinnedLineJourneyHelper.removeJourney(pinnedLineJourney.getJourneyLink());

                        WatchDataHelper.sendProximityAlert(this);

                        MooseNotificationUtils.sendDestinationNotification(
                                this,
                                pinnedLineJourney.getJourneyLink(),
                                pinnedLineJourney.getLineTitle(),
                                pinnedLineJourney.getHref(),
                                startingStopName,
                                pinnedLineStopVisit.getStopHref(),
                                pinnedLineStopVisit.getStopName());
                        new MooseGeoFenceHelper(this);
                        stopSelf();
                        // Returns after the first match, so one intent posts at most one
                        // notification even if fences of several journeys were entered.
                        return;
                    }
                }
            }
        }

        stopSelf();
    }
}

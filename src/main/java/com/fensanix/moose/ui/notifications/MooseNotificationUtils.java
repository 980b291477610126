/*
 * Posts the arrival notification that opens DestinationSuccessActivity with the journey and stop
 * details. On Android O and later it first makes sure the high-importance channel exists. It then
 * records the event, wraps the activity intent in a PendingIntent and sends the notification under
 * a fixed id.
 */
package com.fensanix.moose.ui.notifications;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fensanix.framework.util.NotificationUtils;
import com.fensanix.moose.R;
import com.fensanix.moose.util.MooseTracker;

public final class MooseNotificationUtils {

    public static final String DESTINATION_NOTIFICATION_CHANNEL_ID = "destination_channel";

    /**
     * Fixed id, so a later arrival notification replaces an earlier one that is still showing. The
     * receiver service derives its foreground notification id from this value.
     */
    public static final int DESTINATION_NOTIFICATION_ID = 258789;

    private MooseNotificationUtils() {}

    public static void sendDestinationNotification(IntentService context,
                                                   String journeyLink,
                                                   String lineTitle,
                                                   String startingStopHref,
                                                   String startingStopName,
                                                   String destinationStopHref,
                                                   String destinationStopName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // If the system service is unavailable, nothing is posted at all.
            if (notificationManager == null) {
                return;
            }

            NotificationChannel channel = notificationManager.getNotificationChannel(DESTINATION_NOTIFICATION_CHANNEL_ID);
            if (channel == null) {
                channel = new NotificationChannel(DESTINATION_NOTIFICATION_CHANNEL_ID, "Nearby stop alert", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
        }

        MooseTracker.showedDestinationNotification(destinationStopName);

        Intent startIntent = DestinationSuccessActivity.getIntent(
                context,
                journeyLink,
                lineTitle,
                startingStopHref,
                startingStopName,
                destinationStopHref,
                destinationStopName);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so a tap opens the details of the most recent arrival.
        PendingIntent startPendingIntent = PendingIntent.getActivity(
                context,
                0,
                startIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Auto-cancel dismisses the notification when it is tapped.
        android.app.Notification notification = NotificationUtils.getNotificationBuilder(context, DESTINATION_NOTIFICATION_CHANNEL_ID)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification_bus_stop)
                .setContentTitle(context.getString(R.string.notification_destination))
                .setContentIntent(startPendingIntent)
                .build();

        NotificationUtils.sendNotification(context, DESTINATION_NOTIFICATION_ID, notification);
    }
}

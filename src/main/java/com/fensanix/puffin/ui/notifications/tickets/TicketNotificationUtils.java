/*
 * Builds and posts the two ticket notifications, an expiry warning and a heartbeat reminder, on
 * one shared channel. Each method records a tracker event and wraps an intent to the ticket list
 * in a PendingIntent. It then builds a notification that closes when tapped and passes it to
 * NotificationUtils with its own fixed ID.
 */
package com.fensanix.puffin.ui.notifications.tickets;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.fensanix.features.tickets.legacy.MyTicketListUtils;
import com.fensanix.framework.util.NotificationUtils;
import com.fensanix.puffin.R;
import com.fensanix.puffin.util.PuffinTracker;

public final class TicketNotificationUtils {

    /**
     * Public so that other code can use the same channel ID; on platforms that use notification
     * channels, a notification whose channel has not been created is not shown.
     */
    public static final String TICKET_NOTIFICATION_CHANNEL_ID = "ticket_channel";

    /**
     * Two distinct IDs mean a new expiry notification replaces only an earlier expiry
     * notification, never a heartbeat one, and the reverse.
     */
    private static final int TICKET_EXPIRY_NOTIFICATION_ID = 96369;
    private static final int HEARTBEAT_NOTIFICATION_ID = 96370;

    private TicketNotificationUtils() {
    }

    static void sendTicketWillExpireNotification(Context context) {
        // The tracker event is logged before anything is built, so it is sent even if a later step
        // throws.
        PuffinTracker.showedTicketExpiryNotification();
        Intent intent = MyTicketListUtils.getTicketListIntentFromExpiryNotification(context);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent that already exists,
        // so a repeat notification opens the list with the newest intent data; both methods use
        // request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The same string is used as BigTextStyle text for the expanded view and as content text
        // for the collapsed view.
        NotificationCompat.Builder builder = NotificationUtils.getNotificationBuilder(context, TICKET_NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_tickets)
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.notification_ticket_will_expire_title))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(context.getString(R.string.notification_ticket_will_expire_content)))
                .setContentText(context.getString(R.string.notification_ticket_will_expire_content))
                .setContentIntent(pendingIntent);

        Notification notification = builder.build();

        NotificationUtils.sendNotification(context, TICKET_EXPIRY_NOTIFICATION_ID, notification);
    }

    /**
     * Follows the same steps as sendTicketWillExpireNotification, with the heartbeat tracker
     * event, intent, strings and notification ID.
     */
    static void sendHeartbeatNotification(Context context) {
        PuffinTracker.showedHeartbeatNotification();
        Intent intent = MyTicketListUtils.getTicketListIntentFromHeartbeatNotification(context);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = NotificationUtils.getNotificationBuilder(context, TICKET_NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_tickets)
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.notification_heartbeat_title))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(context.getString(R.string.notification_heartbeat_content)))
                .setContentText(context.getString(R.string.notification_heartbeat_content))
                .setContentIntent(pendingIntent);

        Notification notification = builder.build();

        NotificationUtils.sendNotification(context, HEARTBEAT_NOTIFICATION_ID, notification);
    }
}

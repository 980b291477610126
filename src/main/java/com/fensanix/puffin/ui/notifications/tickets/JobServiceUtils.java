/*
 * Decides, from notification settings and stored data, whether the ticket-expiry and heartbeat
 * notification jobs have anything to do. Both methods return null at the first failed check, which
 * their callers read as do not schedule or do not notify. getTicketForNotification returns the
 * soonest-expiring active ticket whose validity spans at least 72 hours.
 * getTimeForHeartbeatDisable returns the last refresh time plus the maximum allowed gap. Each call
 * builds fresh preference objects and reads the TicketsDatabase instance, so results reflect the
 * stored state at call time.
 */
package com.fensanix.puffin.ui.notifications.tickets;

import android.content.Context;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.fensanix.features.tickets.api.TicketStatus;
import com.fensanix.features.tickets.api.UserTicket;
import com.fensanix.puffin.util.HeartbeatPreferences;
import com.fensanix.puffin.util.TicketsDatabase;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Hours;

/**
 * Utilities for tickets to determine if services should still be run
 */

public final class JobServiceUtils {
    private static final String TAG = JobServiceUtils.class.getSimpleName();

    private JobServiceUtils(){  }

    /**
     * Is user in a state to receive notifications
     * Checks:
     * - app notifications are enabled
     * - ticket notifications are enabled
     * - user has tickets
     * - user has a reasonably long ticket to get an notification on
     */
    public static UserTicket getTicketForNotification(Context context) {
        NotificationManagerCompat notificationManagerCompat =
            NotificationManagerCompat.from(context);

        // The app-level setting is checked before any storage read, so when it is off, neither
        // preferences nor the database are touched.
        if (!notificationManagerCompat.areNotificationsEnabled()) {
            Log.d(TAG, "notifications disabled for the app");
            return null;
        }

        TicketNotificationPreferences ticketNotificationPrefs =
            new TicketNotificationPreferences(context);

        if (!ticketNotificationPrefs.ticketExpiryNotificationsEnabled()) {
            Log.d(TAG, "no ticket expiry notifications enabled");
            return null;
        }

        TicketsDatabase ticketsDatabase = TicketsDatabase.getInstance(context);

        if (!ticketsDatabase.userHasTickets()) {
            Log.d(TAG, "no tickets = no expiry notifications");
            return null;
        }

        List<UserTicket> tickets = ticketsDatabase.getTickets();
        List<UserTicket> possibleTickets = new ArrayList<>();

        // Only ACTIVE tickets qualify. The 72-hour test measures activation to expiry, not time
        // remaining, so a three-day ticket with one hour left still qualifies. Hours are
        // truncated, so a span of 71 hours 59 minutes fails.
        for (UserTicket ticket : tickets) {
            if (ticket.getStatusForTicket() == TicketStatus.ACTIVE) {
                int hours = Hours.hoursBetween(ticket.getActivationDate(), ticket.getExpiry()).getHours();
                if (hours >= 72) {
                    possibleTickets.add(ticket);
                }
            }
        }

        if (possibleTickets.isEmpty()) {
            Log.d(TAG, "no long lasting active tickets");
            return null;
        }

        // Get the ticket which expires soonest
        UserTicket furthestTicket = possibleTickets.get(0);
        // Each step keeps the earlier expiry. Because isAfter is strict, a tie keeps the ticket
        // found first. For example, expiries on day 5, day 3 and day 4 yield the day 3 ticket.
        for (UserTicket possibleTicket : possibleTickets) {
            DateTime furtherDateTime = furthestTicket.getExpiry();
            if (furtherDateTime.isAfter(possibleTicket.getExpiry())) {
                furthestTicket = possibleTicket;
            }
        }

        return furthestTicket;
    }

    /**
     * Get the time to check for whether a user has disable background tasks
     * Checks:
     * - app notifications are enabled
     * - heartbeat notifications are enabled
     * - user has tickets
     * - a last refresh date is recorded
     */
    public static DateTime getTimeForHeartbeatDisable(Context context) {
        NotificationManagerCompat notificationManagerCompat =
            NotificationManagerCompat.from(context);

        if (!notificationManagerCompat.areNotificationsEnabled()) {
            Log.d(TAG, "notifications disabled for the app");
            return null;
        }

        TicketNotificationPreferences ticketNotificationPrefs =
            new TicketNotificationPreferences(context);

        if (!ticketNotificationPrefs.heartbeatNotificationsEnabled()) {
            Log.d(TAG, "heartbeat notifications disabled");
            return null;
        }

        TicketsDatabase ticketsDatabase = TicketsDatabase.getInstance(context);

        if (!ticketsDatabase.userHasTickets()) {
            Log.d(TAG, "no tickets = no heartbeat notifications");
            return null;
        }

        HeartbeatPreferences heartbeatPreferences = new HeartbeatPreferences(context);

        DateTime refreshDate = heartbeatPreferences.getLastRefreshDate();

        // Without a recorded refresh there is no base time to add to, so no heartbeat job is
        // scheduled.
        if (refreshDate == null) {
            Log.d(TAG, "no heartbeat start date");
            return null;
        }

        // For example, if the maximum were 86400 seconds, a refresh at 08:00 would give 08:00 the
        // next day. scheduleHeartbeatNotification aims its window at the hour before that time.
        return refreshDate.plusSeconds(HeartbeatPreferences.getMaximumSecondsBeforeRefresh());
    }
}

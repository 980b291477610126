/*
 * Stores the user's on/off choices for ticket-expiry and heartbeat notifications in a private
 * SharedPreferences file, with a getter and a setter for each choice. The settings activity writes
 * these values from its switches and reads them back to set the switch state.
 */
package com.fensanix.puffin.ui.notifications.tickets;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

public class TicketNotificationPreferences {

    private static final String PREFERENCES_FILE = "notification_settings";
    private static final String TICKET_EXPIRY_NOTIFICATIONS = "TICKET_EXPIRY_NOTIFICATIONS";
    private static final String HEARTBEAT_NOTIFICATIONS = "HEARTBEAT_NOTIFICATIONS";


    private final SharedPreferences preferences;

    @Inject
    public TicketNotificationPreferences(Context context) {
        // The file name is a fixed prefix plus PREFERENCES_FILE, so changing either opens a
        // different file and previously saved choices are no longer read.
        preferences = context.getSharedPreferences("com.wearebase.puffin.mobileticketingui." + PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    boolean ticketExpiryNotificationsEnabled() {
        // Defaults to false, so each kind of notification stays off until the user turns it on.
        return preferences.getBoolean(TICKET_EXPIRY_NOTIFICATIONS, false);
    }

    void setTicketExpiryNotificationsEnabled(boolean enabled) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(TICKET_EXPIRY_NOTIFICATIONS, enabled);
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read straight after this call already sees the new value.
        editor.apply();
    }

    boolean heartbeatNotificationsEnabled() {
        return preferences.getBoolean(HEARTBEAT_NOTIFICATIONS, false);
    }

    void setHeartbeatNotificationsEnabled(boolean enabled) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(HEARTBEAT_NOTIFICATIONS, enabled);
        editor.apply();
    }
}

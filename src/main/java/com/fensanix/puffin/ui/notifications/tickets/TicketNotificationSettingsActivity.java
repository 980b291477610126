/*
 * Shows the two ticket notification switches and keeps them in line with both the stored choices
 * and the system notification permission. onCreate injects the preferences, binds the views and
 * wires each switch to save its value, reschedule its job and report the change. onResume then
 * checks whether the app may post notifications, and when it may not it forces both choices off
 * and disables the switches. Injection happens first in onCreate, so preferences is set before any
 * listener or onResume uses it.
 */
package com.fensanix.puffin.ui.notifications.tickets;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.res.ResourcesCompat;

import com.fensanix.framework.ui.BaseActivity;
import com.fensanix.puffin.R;
import com.fensanix.puffin.di.PuffinModuleProviderKt;
import com.fensanix.puffin.util.PuffinTracker;

import javax.inject.Inject;

public class TicketNotificationSettingsActivity extends BaseActivity {

    private static final String TAG = TicketNotificationSettingsActivity.class.getSimpleName();

    @Inject
    public TicketNotificationPreferences preferences;

    private Switch ticketExpirySwitch;
    private Switch heartbeatSwitch;
    private View notificationsBlockedContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //noinspection ConstantConditions
        PuffinModuleProviderKt.puffinComponent(this).inject(this);

        setContentView(R.layout.activity_ticket_notification_settings);

        setDisplayUp(true);

        // Views are looked up only after setContentView, because findViewById returns null before
        // a layout is set.
        notificationsBlockedContainer = (View) findViewById(R.id.notifications_blocked_container);
        ticketExpirySwitch = findViewById(R.id.ticket_expiry_switch);
        heartbeatSwitch = findViewById(R.id.heartbeat_switch);
        ticketExpirySwitch.setTypeface(ResourcesCompat.getFont(this, R.font.regular));
        heartbeatSwitch.setTypeface(ResourcesCompat.getFont(this, R.font.regular));

        // The listener also fires when setChecked changes the value from code, so the updates in
        // setUpNotificationStatus can also trigger a save, a reschedule and a tracking event.
        ticketExpirySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.setTicketExpiryNotificationsEnabled(isChecked);
                // The schedule call comes after the write, so it runs once the new value is
                // already in preferences.
                ExpiredTicketNotificationJobService.scheduleExpiredTicketNotification(TicketNotificationSettingsActivity.this);
                PuffinTracker.ticketExpiryNotificationSetting(isChecked);
            }
        });

        heartbeatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.setHeartbeatNotificationsEnabled(isChecked);
                HeartbeatNotificationJobService.scheduleHeartbeatNotification(TicketNotificationSettingsActivity.this);
                PuffinTracker.heartbeatNotificationSetting(isChecked);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home menu item finishes this activity, and every other item is passed to the base
        // class.
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only at creation, so a change the user made in system
        // notification settings while away is picked up on return.
        setUpNotificationStatus();
        PuffinTracker.currentPage(this);
    }

    private void setUpNotificationStatus() {
        // When the system blocks the app's notifications, both stored choices are forced to false
        // and both jobs are rescheduled after the write. The switches are disabled as well, so
        // they cannot be turned back on while the app is blocked.
        boolean notificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if(notificationsEnabled) {
            notificationsBlockedContainer.setVisibility(View.GONE);
        } else {
            notificationsBlockedContainer.setVisibility(View.VISIBLE);
            preferences.setTicketExpiryNotificationsEnabled(false);
            preferences.setHeartbeatNotificationsEnabled(false);
            ExpiredTicketNotificationJobService.scheduleExpiredTicketNotification(this);
            HeartbeatNotificationJobService.scheduleHeartbeatNotification(this);
        }

        ticketExpirySwitch.setEnabled(notificationsEnabled);
        heartbeatSwitch.setEnabled(notificationsEnabled);

        // The switches are set from storage last, after any forced reset, so a blocked app shows
        // both switches off.
        ticketExpirySwitch.setChecked(preferences.ticketExpiryNotificationsEnabled());
        heartbeatSwitch.setChecked(preferences.heartbeatNotificationsEnabled());
    }
}

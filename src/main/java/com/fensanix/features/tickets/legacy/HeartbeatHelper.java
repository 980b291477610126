/*
 * Drives a status bar on an activity's ticket screen. The bar shows text built from the last
 * ticket refresh date, and it switches to a disabled panel when the heartbeat preferences report
 * time travel or disable travel. setUp must run first: it binds the views and click handlers and
 * stores the Listener that the status methods call. setUpHeartbeatStatus reads
 * HeartbeatPreferences and picks a hidden, disabled, warning or normal state; in the warning and
 * normal states it re-arms a 60-second Handler that calls it again. onPause cancels that loop, and
 * recordRefresh moves the date that the status is measured from.
 */
package com.fensanix.features.tickets.legacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fensanix.framework.util.ResourceExtKt;
import com.fensanix.framework.util.ViewExtKt;
import com.fensanix.puffin.R;
import com.fensanix.puffin.di.PuffinModuleProviderKt;
import com.fensanix.puffin.util.DateUtils;
import com.fensanix.puffin.util.HeartbeatPreferences;
import com.fensanix.puffin.util.PuffinTracker;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

/**
 * Used to manage heartbeat visual status.
 */

public class HeartbeatHelper {

    public interface Listener {

        boolean userHasTickets();

        View getOverlapView();

        void loadTickets();

        void ticketsDisabled();

    }

    private static final String TAG = HeartbeatHelper.class.getSimpleName();
    /**
     * This is 1000*60 = 60000 ms, the delay resetHeartbeatTimer uses between automatic re-runs of
     * setUpHeartbeatStatus.
     */
    private static final int HEARTBEAT_INTERVAL = 1000*60; // 60 seconds
    private Activity activity;
    private Listener listener;
    private View heartbeatLayout;
    private TextView heartbeatStatusText;
    private ImageView heartbeatStatusIcon;
    private View heartbeatDisabledLayout;
    /**
     * Holds the handler for the pending re-run. It is replaced on each reset, so onPause can
     * cancel whatever is queued.
     */
    private Handler timeUpdateHandler;
    /**
     * Set the first time the warning is shown, so the tracking call fires only once until onStop
     * clears it.
     */
    private boolean heartbeatWarningTracked = false;
    /**
     * Filled by field injection after the no-arg constructor runs (see HeartbeatHelper_Factory),
     * so it stays null on an instance built with new and not injected.
     */
    @Inject public HeartbeatPreferences heartbeatPreferences;

    @Inject
    public HeartbeatHelper() {
    }

    /**
     * Must be called before any other method, because the status and click code uses the views and
     * listener stored here. If an id is missing from the activity's layout, findViewById returns
     * null and the setOnClickListener calls below throw.
     */
    public void setUp(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        heartbeatLayout = activity.findViewById(R.id.heartbeat_layout);
        heartbeatStatusText = activity.findViewById(R.id.heartbeat_status_text);
        heartbeatStatusIcon = activity.findViewById(R.id.heartbeat_status_icon);
        heartbeatDisabledLayout = activity.findViewById(R.id.heartbeat_disabled_layout);
        Button heartbeatRefreshButton = activity.findViewById(R.id.button_heartbeat_refresh);
        Button heartbeatInformationButton = activity.findViewById(R.id.button_heartbeat_information);

        // Tapping the status bar and tapping the information button both open the same heartbeat
        // screen, built through the component's tickets UI module from the tapped view's context.
        heartbeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent heartbeatIntent = PuffinModuleProviderKt.puffinComponent(view.getContext())
                        .ticketsUiModule()
                        .createHeartbeatIntent(view.getContext());
                activity.startActivity(heartbeatIntent);
            }
        });

        // Refresh hides both heartbeat views before asking the listener to reload. They stay
        // hidden until setUpHeartbeatStatus next runs.
        heartbeatRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PuffinTracker.tappedHeartbeatRefresh(activity);
                heartbeatLayout.setVisibility(View.INVISIBLE);
                heartbeatDisabledLayout.setVisibility(View.GONE);
                listener.loadTickets();
            }
        });

        heartbeatInformationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent heartbeatIntent = PuffinModuleProviderKt.puffinComponent(view.getContext())
                        .ticketsUiModule()
                        .createHeartbeatIntent(view.getContext());
                activity.startActivity(heartbeatIntent);
            }
        });
    }

    /**
     * Runs setUpHeartbeatStatus 250 ms later instead of at once. new Handler() binds to the
     * calling thread's Looper, so the caller needs one; runOnUiThread keeps the view changes on
     * the UI thread.
     */
    public void setUpHeartbeatStatusWithDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HeartbeatHelper.this.setUpHeartbeatStatus();
                    }
                });
            }
        }, 250);
    }

    /**
     * Picks one state per call. It is hidden with no tickets and no cleared database, or with no
     * refresh date. It is disabled on time travel or disable travel. Otherwise it shows normal or
     * warning colours, and only those two re-arm the timer. Example: with tickets, a refresh date,
     * neither flag set and warnUser false, the bar becomes visible, refreshIntersectStatus sets
     * the colours, and the next run is queued 60000 ms later.
     */
    public void setUpHeartbeatStatus() {
        // If user has no ticket and database was not cleared
        // It is either the first time opening app
        // or user is just waiting for ticket list to load
        // Or it is just a user that has never bought a ticket
        if (!listener.userHasTickets() && !heartbeatPreferences.wasDatabaseCleared()) {
            heartbeatLayout.setVisibility(View.INVISIBLE);
            heartbeatDisabledLayout.setVisibility(View.GONE);
            return;
        }

        DateTime lastRefreshDate = heartbeatPreferences.getLastRefreshDate();
        // If user has never refreshed the tickets list
        if(lastRefreshDate == null) {
            heartbeatLayout.setVisibility(View.INVISIBLE);
            heartbeatDisabledLayout.setVisibility(View.GONE);
            return;
        }
        // From here on the bar stays visible in every branch except the ticketless one below,
        // which hides it again.
        heartbeatLayout.setVisibility(View.VISIBLE);

        heartbeatStatusText.setText(DateUtils.getHeartbeatLastConnectedText(activity, lastRefreshDate));

        // Order matters
        // Time travel is checked before disable travel
        if (heartbeatPreferences.timeTravel()) {
            Log.d(TAG, "Heartbeat: time travel");
            setDisabledHeartbeatStatus(true);
        } else if (heartbeatPreferences.disableTravel()) {
            Log.d(TAG, "Heartbeat: disable travel");
            setDisabledHeartbeatStatus(false);
        } else {
            heartbeatDisabledLayout.setVisibility(View.GONE);
            // No timer is set on this path, so the periodic updates stop until something calls
            // setUpHeartbeatStatus again.
            if(!listener.userHasTickets()) {
                heartbeatLayout.setVisibility(View.INVISIBLE);
                return;
            }

            View scanView = listener.getOverlapView();
            if (scanView != null) {
                boolean intersects = ViewExtKt.intersects(heartbeatLayout, scanView);
            }
            // Sets icon, background and text colours from whether the bar overlaps the listener's
            // view. The warning branch below then overrides the text colour and the icon tint but
            // keeps the background.
            refreshIntersectStatus();

            if (heartbeatPreferences.warnUser()) {
                Log.d(TAG, "Heartbeat: warning");
                // The warning branch repeats every 60 seconds, but this flag sends the analytics
                // event only once per stop cycle.
                if (!heartbeatWarningTracked) {
                    heartbeatWarningTracked = true;
                    // Counts whole minutes, truncated: a refresh 90 minutes 30 seconds ago gives
                    // 90.
                    int minutesSinceLastRefresh = Minutes.minutesBetween(lastRefreshDate, new DateTime()).getMinutes();
                    PuffinTracker.showedHeartbeatWarning(activity, minutesSinceLastRefresh);
                }
                heartbeatStatusText.setTextColor(ResourceExtKt.resolveColor(R.attr.error_primary, activity));
                ResourceExtKt.setImageResource(heartbeatStatusIcon, R.drawable.ic_ticket_heartbeat_help, ResourceExtKt.resolveColor(R.attr.error_primary, activity));
                resetHeartbeatTimer(); // Since we will keep refreshing the heartbeat status
            } else {
                Log.d(TAG, "Heartbeat: success");
                resetHeartbeatTimer();
            }
        }
    }

    /**
     * Can be called on its own to recolour without rerunning the state checks. The overlap view is
     * fetched from the listener each time, and a null view counts as no overlap. Overlap gives
     * info colours on an info background; no overlap gives alt accent colours on a transparent
     * background.
     */
    public void refreshIntersectStatus() {
        boolean intersects = false;
        View scanView = listener.getOverlapView();
        if (scanView != null) {
            intersects = ViewExtKt.intersects(heartbeatLayout, scanView);
        }

        if (intersects) {
            ResourceExtKt.setImageResource(heartbeatStatusIcon, R.drawable.ic_ticket_heartbeat_help, ResourceExtKt.resolveColor(R.attr.text_info_primary, activity));
            heartbeatLayout.setBackgroundColor(ResourceExtKt.resolveColor(R.attr.info_primary, activity));
            heartbeatStatusText.setTextColor(ResourceExtKt.resolveColor(R.attr.text_info_primary, activity));

        } else {
            ResourceExtKt.setImageResource(heartbeatStatusIcon, R.drawable.ic_ticket_heartbeat_help, ResourceExtKt.resolveColor(R.attr.alt_accent_primary, activity));
            heartbeatLayout.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
            heartbeatStatusText.setTextColor(ResourceExtKt.resolveColor(R.attr.alt_accent_primary, activity));

        }
    }

    /**
     * Setting the flag here lets setUpHeartbeatStatus get past its first check on later runs even
     * with no tickets, until recordRefresh clears it. No timer is re-armed on this path.
     */
    private void setDisabledHeartbeatStatus(boolean isFiftySecondsLeft) {
        // When heartbeat is disabled
        // Ensure that database cleared flag is set
        // So that it will not interfere with tickets load
        if (!heartbeatPreferences.wasDatabaseCleared())
            heartbeatPreferences.setDatabaseCleared(true);
        heartbeatDisabledLayout.setVisibility(View.VISIBLE);
        // The listener is told on every call that reaches this state, including repeated status
        // checks.
        listener.ticketsDisabled();
        ResourceExtKt.setImageResource(heartbeatStatusIcon, R.drawable.ic_ticket_heartbeat_help, ResourceExtKt.resolveColor(R.attr.alt_accent_primary, activity));
        heartbeatStatusText.setTextColor(ResourceExtKt.resolveColor(R.attr.error_primary, activity));
        heartbeatLayout.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
    }

    /**
     * Keeps at most one pending run: the old handler's queued callbacks are removed before a fresh
     * one posts timeUpdateTask, so repeated status calls do not stack timers.
     */
    private void resetHeartbeatTimer() {
        // It makes sure to destroy any callbacks and messages associated with timeUpdateHandler
        // This allows us the ability to stop the task in the onPause lifecycle, for example.
        if (timeUpdateHandler != null) {
            timeUpdateHandler.removeCallbacksAndMessages(null);
        }

        timeUpdateHandler = new Handler();
        timeUpdateHandler.postDelayed(timeUpdateTask, HEARTBEAT_INTERVAL);
    }

    /**
     * A single Runnable instance is posted each time. It re-enters setUpHeartbeatStatus, which
     * decides whether to queue another run.
     */
    private final Runnable timeUpdateTask = new Runnable() {
        @Override
        public void run() {
            setUpHeartbeatStatus();
        }
    };

    /**
     * Only cancels the pending re-run. Updates resume only when setUpHeartbeatStatus or
     * setUpHeartbeatStatusWithDelay is called again.
     */
    public void onPause() {
        if (timeUpdateHandler != null) {
            timeUpdateHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Clears the flag so the warning event can be sent again after the activity next shows the
     * warning.
     */
    public void onStop() {
        heartbeatWarningTracked = false;
    }

    /**
     * Stores now as the refresh date and clears the database-cleared flag. The next status check
     * then measures from this moment, and with no tickets it stays hidden.
     */
    public void recordRefresh() {
        heartbeatPreferences.recordRefreshDate(new DateTime());
        heartbeatPreferences.setDatabaseCleared(false);
    }
}

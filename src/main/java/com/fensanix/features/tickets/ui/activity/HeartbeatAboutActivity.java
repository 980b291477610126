/*
 * Shows when ticket data was last refreshed and whether the connection state is good, and lets the
 * user refresh on demand. The Refresh button hides itself, shows the progress bar and asks
 * ticketsHelper for the user's tickets, passing the three callback fields below. Each callback
 * restores the button, hides the progress bar and redraws the status through
 * refreshHeartbeatLayout. The success path also stores the tickets, records the refresh time,
 * schedules notifications and then requests permits. onResume redraws the status so it reflects
 * changes made while the screen was hidden.
 */
package com.fensanix.features.tickets.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fensanix.api.SingleHal;
import com.fensanix.api.model.ErrorResponse;
import com.fensanix.features.permits.PermitUtils;
import com.fensanix.features.permits.api.PermitsApiEmbeds;
import com.fensanix.features.permits.api.source.PermitsDatabase;
import com.fensanix.features.tickets.api.TicketsApiEmbeds;
import com.fensanix.features.tickets.api.helpers.TicketsHelper;
import com.fensanix.features.tickets.di.TicketsComponentKt;
import com.fensanix.framework.ui.BaseActivity;
import com.fensanix.framework.util.ResourceExtKt;
import com.fensanix.framework.util.SnackbarUtils;
import com.fensanix.puffin.R;
import com.fensanix.puffin.di.PuffinModuleProviderKt;
import com.fensanix.puffin.ui.notifications.tickets.ExpiredTicketNotificationJobService;
import com.fensanix.puffin.ui.notifications.tickets.HeartbeatNotificationJobService;
import com.fensanix.puffin.util.DateUtils;
import com.fensanix.puffin.util.HeartbeatPreferences;
import com.fensanix.puffin.util.PuffinTracker;
import com.fensanix.puffin.util.TicketsDatabase;
import com.fensanix.puffin.util.VerificationUtils;

import java.util.ArrayList;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.joda.time.DateTime;

public class HeartbeatAboutActivity extends BaseActivity {
    private static final String TAG = HeartbeatAboutActivity.class.getSimpleName();
    private ImageView heartbeatStatusIcon;
    private TextView titleText;
    private Button refreshButton;
    private ProgressBar progressIndicator;

    /**
     * Public so the members injector in this package can assign them; they stay null until the
     * inject call in onCreate.
     */
    @Inject public HeartbeatPreferences heartbeatPreferences;
    @Inject public TicketsDatabase ticketsRepository;
    @Inject public PermitsDatabase permitsDatabase;
    @Inject public TicketsHelper ticketsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection comes before setUpViews and the first onResume, both of which reach the
        // injected helper and preferences.
        TicketsComponentKt.ticketsComponent(PuffinModuleProviderKt.puffinComponent(this)).inject(this);

        setContentView(R.layout.activity_heartbeat_about);
        setDisplayUp(true);

        heartbeatStatusIcon = findViewById(R.id.heartbeat_status_icon);
        titleText = findViewById(R.id.heartbeat_title);
        refreshButton = findViewById(R.id.refresh_heartbeat_button);
        progressIndicator = findViewById(R.id.heartbeat_progress_bar);

        setUpViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshHeartbeatLayout();
        PuffinTracker.currentPage(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Set up the on click of the "Refresh" button
     */
    private void setUpViews() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            PuffinTracker.tappedHeartbeatRefresh(HeartbeatAboutActivity.this);
            refreshButton.setVisibility(View.GONE);
            progressIndicator.setVisibility(View.VISIBLE);
            ticketsHelper.getTickets(userTicketResponse, userTicketError, userTicketNetworkResponse);
            }
        });
        // The progress bar starts hidden; it is shown only between a tap on Refresh and the
        // callback that answers it.
        progressIndicator.setVisibility(View.GONE);
    }

    /**
     * Reflects the current state of the heartbeat layout
     */
    private void refreshHeartbeatLayout() {
        org.joda.time.DateTime refreshDate = heartbeatPreferences.getLastRefreshDate();
        // With no stored refresh date the title is cleared, so no stale text is left behind.
        if(refreshDate != null) {
            titleText.setText(DateUtils.getHeartbeatLastConnectedText(this, refreshDate));

        } else {
            titleText.setText("");
        }
        // Update the heartbeat icon
        if(!heartbeatPreferences.timeTravel() && !heartbeatPreferences.disableTravel() && !heartbeatPreferences.warnUser()){
            ResourceExtKt.setImageResource(
                    heartbeatStatusIcon,
                    R.drawable.ic_connection_good,
                    ResourceExtKt.resolveColor(R.attr.success_primary, this));
            titleText.setTextColor(ResourceExtKt.resolveColor(R.attr.text_base1_primary, this));
            heartbeatStatusIcon.setContentDescription(getString(R.string.content_description_heartbeat_connection_ok));
        } else {
            ResourceExtKt.setImageResource(
                    heartbeatStatusIcon,
                    R.drawable.ic_connection_bad,
                    ResourceExtKt.resolveColor(R.attr.error_primary, this));
            titleText.setTextColor(ResourceExtKt.resolveColor(R.attr.error_primary, this));
            heartbeatStatusIcon.setContentDescription(getString(R.string.content_description_heartbeat_connection_unavailable));
        }

    }

    final private Function1<SingleHal<TicketsApiEmbeds>, Unit> userTicketResponse = new Function1<SingleHal<TicketsApiEmbeds>, Unit>() {
        @Override
        public Unit invoke(SingleHal<TicketsApiEmbeds> response) {
            // Starts as an empty list, so when the response has no embeds saveTickets still runs
            // and stores an empty list.
            ArrayList filteredTickets = new ArrayList<>();
            if (response.getEmbeds() != null) {
                filteredTickets = VerificationUtils.getSupportedTickets(response.getEmbeds().getUserTickets());
            }
            // On success the refresh date is recorded before refreshHeartbeatLayout, so the title
            // shows the new time. Expired tickets are converted to permits before saveTickets, so
            // the conversion works on the tickets stored before this refresh.
            progressIndicator.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
            // Record the successful refresh time
            heartbeatPreferences.recordRefreshDate(new DateTime());

            // Reset cleared setting
            heartbeatPreferences.setDatabaseCleared(false);

            // Move any expired tickets into the permit database
            PermitUtils.convertExpiredTicketsToPermits(permitsDatabase, ticketsRepository);

            // Set filtered tickets in Repository
            ticketsRepository.saveTickets(filteredTickets);

            // Refresh UI
            refreshHeartbeatLayout();

            // Schedule the next heartbeat notification
            HeartbeatNotificationJobService.scheduleHeartbeatNotification(HeartbeatAboutActivity.this);

            ExpiredTicketNotificationJobService.scheduleExpiredTicketNotification(HeartbeatAboutActivity.this);
            // Permits are requested only after the tickets are handled. Only a success handler is
            // passed; the other two arguments are null.
            ticketsHelper.getUserPermits(permitsResponse, null, null);
            return null;
        }
    };

    private final Function2<ErrorResponse, Integer, Unit> userTicketError = new Function2<ErrorResponse, Integer, Unit>() {
        @Override
        public Unit invoke(ErrorResponse errorResponse, Integer integer) {
            // Failure paths restore the button and hide the progress bar just as success does, so
            // the user can refresh again.
            progressIndicator.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
            // Update the current layout to be accurate
            refreshHeartbeatLayout();

            // Falls back to the generic unknown-error text when no error body is supplied; the
            // Integer argument is not used.
            String errorMessage = getString(R.string.generic_unknown_error);
            if (errorResponse != null) {
                errorMessage = errorResponse.getError();
            }

            SnackbarUtils.queueSnackbar(getSnackbar(), errorMessage, 2);
            return null;
        }
    };

    private final Function0<Unit> userTicketNetworkResponse = new Function0<Unit>() {
        @Override
        public Unit invoke() {
            // Resets the UI the same way as the error path, then shows the generic network error.
            // The refresh date is not touched, so the title still shows the last successful time.
            progressIndicator.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
            // Update the current layout to be accurate
            refreshHeartbeatLayout();
            SnackbarUtils.queueSnackbar(getSnackbar(), getString(R.string.generic_network_error), 2);
            return null;
        }
    };

    /**
     * Result handler for the permits request made at the end of a successful ticket refresh. It
     * writes the embedded permits to permitsDatabase only when embeds are present, and it never
     * touches the UI.
     */
    private  final Function1<SingleHal<PermitsApiEmbeds>, Unit> permitsResponse = new Function1<SingleHal<PermitsApiEmbeds>, Unit>() {
        @Override
        public Unit invoke(SingleHal<PermitsApiEmbeds> response) {
            if (response.getEmbeds() != null) {
                permitsDatabase.savePermits(response.getEmbeds().getPermits());
            }
            return null;
        }
    };
}

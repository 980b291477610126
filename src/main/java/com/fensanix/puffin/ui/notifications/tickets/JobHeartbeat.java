/*
 * Refreshes the stored tickets in the background for HeartbeatJobService and reschedules the
 * follow-up jobs based on the result. refreshTickets starts a fetch through
 * BackgroundTicketsHelper only for a logged-in user with stored tickets, and otherwise cancels the
 * heartbeat. Three callbacks passed to the helper handle the outcomes. On success, the tickets are
 * filtered, the refresh time is recorded, expired tickets are turned into permits and the store is
 * replaced, then the heartbeat and both notification jobs are rescheduled. A 401 error tears down
 * the UI modules; any other error, or the no-argument callback, just schedules the next heartbeat.
 */
package com.fensanix.puffin.ui.notifications.tickets;

import android.app.Application;
import android.content.Context;

import com.fensanix.api.SingleHal;
import com.fensanix.api.helper.BackgroundTicketsHelper;
import com.fensanix.api.model.ErrorResponse;
import com.fensanix.api.repository.UserRepository;
import com.fensanix.features.permits.PermitUtils;
import com.fensanix.features.permits.api.source.PermitsDatabase;
import com.fensanix.features.tickets.api.TicketsApiEmbeds;
import com.fensanix.features.tickets.api.UserTicket;
import com.fensanix.framework.BaseFrameworkApplicationKt;
import com.fensanix.framework.di.UiModule;
import com.fensanix.puffin.di.PuffinModuleProviderKt;
import com.fensanix.puffin.ui.widget.PuffinWidgetUtils;
import com.fensanix.puffin.util.HeartbeatPreferences;
import com.fensanix.puffin.util.TicketsDatabase;
import com.fensanix.puffin.util.VerificationUtils;

import java.util.ArrayList;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.joda.time.DateTime;

public final class JobHeartbeat {

    @SuppressWarnings("unused")
    private static final String TAG = JobHeartbeat.class.getSimpleName();
    /**
     * The injected fields are non-private so that JobHeartbeat_MembersInjector can assign them.
     * They stay null until the constructor's inject call returns.
     */
    @Inject public BackgroundTicketsHelper ticketsHelper;

    @Inject public TicketsDatabase ticketsDatabase;
    @Inject public PermitsDatabase permitsDatabase;
    @Inject public HeartbeatPreferences heartbeatPreferences;
    @Inject public Context context;
    @Inject public UserRepository userRepository;

    public JobHeartbeat(Application application) {
        // This fills every @Inject field from the application's component, so refreshTickets must
        // not run before it completes.
        PuffinModuleProviderKt.puffinComponent(application).inject(JobHeartbeat.this);
    }

    public void refreshTickets() {
        if (userRepository.isLoggedIn() && ticketsDatabase.userHasTickets()) {
            // Results arrive through the three callback fields, not as a return value. Those
            // fields are set before the constructor body runs.
            ticketsHelper.getTickets(ticketsResponse, ticketsError, ticketsNetworkResponse);
        } else {
            // No user logged in or no tickets found - end service
            HeartbeatJobService.cancelTicketsRefresh(context);
        }
    }

    private void logoutUser() {
        // Widgets are updated first, then tearDown runs on each UiModule the framework component
        // lists.
        PuffinWidgetUtils.updateWidgets(context);

        for (UiModule uiModule : BaseFrameworkApplicationKt.frameworkComponent(context).uiModules()) {
            uiModule.tearDown();
        }
    }

    private final Function1<SingleHal<TicketsApiEmbeds>, Unit> ticketsResponse =
        new Function1<SingleHal<TicketsApiEmbeds>, Unit>() {
            @Override
            public Unit invoke(SingleHal<TicketsApiEmbeds> response) {
                ArrayList<UserTicket> tickets = new ArrayList<>();

                // If the embeds block is null, the list stays empty. That later clears the stored
                // tickets and cancels the heartbeat.
                if (response.getEmbeds() != null) {
                    tickets =
                        VerificationUtils.getSupportedTickets(response.getEmbeds().getUserTickets());
                }

                // getTimeForHeartbeatDisable adds its maximum gap to this time, so it must be
                // written before scheduleHeartbeatNotification runs below.
                heartbeatPreferences.recordRefreshDate(new DateTime());
                heartbeatPreferences.setDatabaseCleared(false);

                // Convert any expired tickets to permits
                PermitUtils.convertExpiredTicketsToPermits(permitsDatabase, ticketsDatabase);

                // get fresh ones and replace data
                ticketsDatabase.saveTickets(tickets);

                // called for its side effects on the stored permits
                permitsDatabase.getPermits();

                // The 12-hour cycle continues only while the fresh response holds supported
                // tickets.
                if (!tickets.isEmpty()) {
                    // schedule the next wake up if we have tickets data
                    HeartbeatJobService.wakeUpAndRefreshTickets(context);
                } else {
                    HeartbeatJobService.cancelTicketsRefresh(context);
                }

                // Both jobs are scheduled after saveTickets, so they read the new tickets and the
                // new refresh date. Each one returns without scheduling if its own checks fail.
                HeartbeatNotificationJobService.scheduleHeartbeatNotification(context);
                ExpiredTicketNotificationJobService.scheduleExpiredTicketNotification(context);
                return null;
            }
        };

    private final Function2<ErrorResponse, Integer, Unit> ticketsError = new Function2<ErrorResponse, Integer, Unit>() {
        @Override
        public Unit invoke(ErrorResponse errorResponse, Integer httpStatusCode) {
            // A 401 schedules no further heartbeat, so background refresh stops until something
            // schedules it again.
            if (httpStatusCode == 401) {
                logoutUser();
            } else {
                // Keep the stored tickets and try again later
                HeartbeatJobService.wakeUpAndRefreshTickets(context);
            }

            return null;
        }
    };

    private final Function0<Unit> ticketsNetworkResponse = new Function0<Unit>() {
        @Override
        public Unit invoke() {
            // The stored tickets and the refresh date are left unchanged. The heartbeat
            // notification time therefore still counts from the last successful refresh.
            HeartbeatJobService.wakeUpAndRefreshTickets(context);
            return null;
        }
    };

}

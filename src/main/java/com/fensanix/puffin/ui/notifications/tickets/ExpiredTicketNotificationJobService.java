/*
 * Schedules and runs a one-off job that warns the user about the soonest-expiring long ticket that
 * JobServiceUtils picks. scheduleExpiredTicketNotification sets the job's window to the last hour
 * before that ticket's expiry, or to the next hour if less than an hour remains. onStartJob then
 * looks the ticket up again and skips ticket ids already in TicketsDatabase's notified list. It
 * records the id and posts a notification only when 60 minutes or fewer remain and notifications
 * are enabled. Scheduling, the run check and cancelling all use one tag, so at most one such job
 * is pending.
 */
package com.fensanix.puffin.ui.notifications.tickets;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import androidx.core.app.NotificationManagerCompat;

import com.fensanix.features.tickets.api.UserTicket;
import com.fensanix.puffin.util.TicketsDatabase;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

/**
 * Check if a ticket will expire soon ( using the tickets in {@link JobServiceUtils#getTicketForNotification(Context)} )
 * and show a notification for users.
 */
public class ExpiredTicketNotificationJobService extends JobService {
    private static final String TAG = ExpiredTicketNotificationJobService.class.getSimpleName();

    /**
     * This tag is shared by scheduling, cancelling and the check in onStartJob. Changing it in one
     * place only would leave jobs that onStartJob ignores or that cancel cannot find.
     */
    private static final String EXPIRED_TICKET_JOB = "expired-ticket-job";

    /**
     * One hour in seconds (3600). It serves both as the lead time before expiry and as the width
     * of the window.
     */
    private static final int TOLERANCE = (int) TimeUnit.HOURS.toSeconds(1);

    @Override
    public boolean onStartJob(JobParameters job) {
        Log.d(TAG, "onStartJob");
        // A job with any other tag falls through to the final return and does nothing.
        if (EXPIRED_TICKET_JOB.equals(job.getTag())) {
            // The ticket is found again at run time, not stored with the job, so changes since
            // scheduling are seen. A null result covers disabled notifications, no tickets, or no
            // active ticket lasting 72 hours.
            UserTicket ticket = JobServiceUtils.getTicketForNotification(getApplicationContext());

            if (ticket == null) {
                return false;
            }

            TicketsDatabase ticketsDatabase = TicketsDatabase.getInstance(getApplicationContext());
            List<Pair<String, DateTime>> notified = ticketsDatabase.getNotifiedTickets();

            // This is a linear scan by ticket id. A match means an earlier run already handled
            // this ticket, so no second notification is sent.
            for (Pair<String, DateTime> notifiedTicket : notified) {
                if (notifiedTicket.first.equals(ticket.getId())) {
                    Log.d(TAG, "already notified for this ticket");
                    return false;
                }
            }

            ticketsDatabase.saveNotifiedTicket(ticket.getId(), ticket.getExpiry());

            // Joda truncates toward zero, so 60 minutes 59 seconds counts as 60 and passes the
            // check below. An already expired ticket gives a negative value and also passes.
            int minutesToExpiry =
                Minutes.minutesBetween(new DateTime(), ticket.getExpiry()).getMinutes();

            if (minutesToExpiry <= 60) {
                NotificationManagerCompat notificationManagerCompat =
                    NotificationManagerCompat.from(getApplicationContext());

                if (!notificationManagerCompat.areNotificationsEnabled()) {
                    return false;
                }

                Log.d(TAG, "sendTicketExpiryNotification checks complete, show notification");
                TicketNotificationUtils.sendTicketWillExpireNotification(getApplicationContext());
            }
        }

        // Returning false on every path tells the dispatcher that no work goes on after this
        // method, so the job ends here.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // Returning false asks the dispatcher not to reschedule the job if it is stopped early.
        return false;
    }

    /**
     * Schedule a job to run
     */
    public static void scheduleExpiredTicketNotification(Context context) {
        Log.d(TAG, "scheduleExpiredTicketNotification");

        // On null, no job is scheduled and any job already pending is left as it is.
        UserTicket ticket = JobServiceUtils.getTicketForNotification(context);

        if (ticket == null) {
            return;
        }

        DateTime expiry = ticket.getExpiry();

        int minutesToExpiry = Minutes.minutesBetween(new DateTime(), expiry).getMinutes();

        // clamp to within 0 in case of expired time away
        if (minutesToExpiry < 0) {
            minutesToExpiry = 0;
        }

        // This holds seconds. For example, 180 minutes gives 10800.
        int timeMillisToExpiry = (int) TimeUnit.MINUTES.toSeconds(minutesToExpiry);

        // The start is pulled one hour earlier only when more than an hour remains. For example,
        // 10800 becomes 7200, giving a window of 7200 to 10800 seconds. With 1800 left, the window
        // starts now and is 0 to 3600.
        if (timeMillisToExpiry > TOLERANCE) {
            timeMillisToExpiry = timeMillisToExpiry - TOLERANCE;
        } else {
            timeMillisToExpiry = 0;
        }

        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        // The fixed tag with replace-current means each call moves the single pending job to the
        // window for the ticket found now.
        Job myJob = dispatcher.newJobBuilder()
            .setService(ExpiredTicketNotificationJobService.class)
            .setTag(EXPIRED_TICKET_JOB)
            .setLifetime(Lifetime.FOREVER)
            .setReplaceCurrent(true) // if a job already exists replace with current
            // allow execution within 60mins from now or 1hr before expiry time, whichever is first
            .setTrigger(Trigger.executionWindow(timeMillisToExpiry, timeMillisToExpiry + TOLERANCE))
            .build();

        // A failed schedule is only logged and not retried, so no warning is pending until this
        // method is called again.
        try {
            dispatcher.mustSchedule(myJob);
            Log.d(TAG, "scheduledExpiredTicketNotification");
        } catch (FirebaseJobDispatcher.ScheduleFailedException e) {
            Log.d(TAG, "ScheduleFailedException");
        }
    }

    /**
     * Remove scheduled job
     */
    public static void cancelExpiredTicketNotification(Context context) {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        // This cancels by tag only, so it removes whichever window was scheduled last.
        dispatcher.cancel(EXPIRED_TICKET_JOB);
    }
}

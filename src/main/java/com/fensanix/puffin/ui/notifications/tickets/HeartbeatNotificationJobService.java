package com.fensanix.puffin.ui.notifications.tickets;

import android.content.Context;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

/**
 * Provides a user notification when tickets have not been refreshed in the background
 * for too long, e.g. because the device was offline.
 */
public class HeartbeatNotificationJobService extends JobService {
    private static final String TAG = HeartbeatNotificationJobService.class.getSimpleName();

    private static final String HEARTBEAT_NOTIFICATION_JOB = "heartbeat-notification-job";

    /**
     * One hour in seconds (3600). It is the window length and the amount the start is moved
     * earlier.
     */
    private static final int TOLERANCE = (int) TimeUnit.HOURS.toSeconds(1);

    @Override
    public boolean onStartJob(JobParameters job) {
        Log.d(TAG, "onStartJob");

        // Jobs with any other tag do nothing and report finished.
        if (HEARTBEAT_NOTIFICATION_JOB.equals(job.getTag())) {
            DateTime disableTime =
                JobServiceUtils.getTimeForHeartbeatDisable(getApplicationContext());

            // Null means notifications are off, the user has no tickets, or no refresh date is
            // recorded.
            if (disableTime == null) {
                return false;
            }

            int minutesToDisable =
                Minutes.minutesBetween(new DateTime(), disableTime).getMinutes();

            if (minutesToDisable <= 60) {
                NotificationManagerCompat notificationManagerCompat =
                    NotificationManagerCompat.from(getApplicationContext());

                if (!notificationManagerCompat.areNotificationsEnabled()) {
                    return false;
                }

                Log.d(TAG, "sendHeartbeatNotification checks complete, show notification");
                TicketNotificationUtils.sendHeartbeatNotification(getApplicationContext());
            }
        }

        // No work continues after return, so the job is reported finished.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // False means the dispatcher will not retry a stopped job.
        return false;
    }

    /**
     * Schedule a job to run
     */
    public static void scheduleHeartbeatNotification(Context context) {
        Log.d(TAG, "scheduleHeartbeatNotification");

        DateTime disableTime =
            JobServiceUtils.getTimeForHeartbeatDisable(context);

        if (disableTime == null) {
            return;
        }

        // Whole minutes from now to the disable time. It is negative when that time has already
        // passed.
        int minutesToDisable = Minutes.minutesBetween(new DateTime(), disableTime).getMinutes();

        // clamp to within 0 in case of expired time away
        if (minutesToDisable < 0 ) {
            minutesToDisable = 0;
        }

        // This value is in seconds. For example, 300 minutes gives 18000.
        int timeMillisToDisable = (int) TimeUnit.MINUTES.toSeconds(minutesToDisable);

        // When more than an hour remains, the window starts an hour early. For example, 18000
        // becomes 14400, giving a window of 14400 to 18000. An hour or less becomes zero, giving a
        // window of 0 to 3600.
        if (timeMillisToDisable > TOLERANCE) {
            timeMillisToDisable = timeMillisToDisable - TOLERANCE;
        } else {
            timeMillisToDisable = 0;
        }

        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        Job myJob = dispatcher.newJobBuilder()
            .setService(HeartbeatNotificationJobService.class)
            .setTag(HEARTBEAT_NOTIFICATION_JOB)
            .setLifetime(Lifetime.FOREVER)
            .setReplaceCurrent(true) // if a job already exists replace with current
            // allow execution within 60mins from now or 1hr before "disable" time, whichever is first
            .setTrigger(
                Trigger.executionWindow(timeMillisToDisable, timeMillisToDisable + TOLERANCE))
            .build();

        // Scheduling failure is logged and dropped. No retry is attempted.
        try {
            dispatcher.mustSchedule(myJob);
            Log.d(TAG, "scheduledHeartbeatNotification");
        } catch (FirebaseJobDispatcher.ScheduleFailedException e) {
            Log.d(TAG, "ScheduleFailedException");
        }
    }

    /**
     * Remove scheduled job to notify user
     */
    public static void cancelHeartbeatNotification(Context context) {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        dispatcher.cancel(HEARTBEAT_NOTIFICATION_JOB);
    }
}

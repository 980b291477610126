package com.fensanix.puffin.ui.notifications.tickets;

import android.content.Context;
import android.util.Log;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;

import java.util.concurrent.TimeUnit;

/**
 * Provides wake up jobs to call and refresh ticket data in the future
 * Has an execution window rather than a fixed time to allow for rounding errors and crashes
 * Refreshes will not occur if user turns off network connectivity e.g flight mode may not update for a while
 * We then have a 2 hour execution window to try and get data again
 */
public class HeartbeatJobService extends JobService {
    private static final String TAG = HeartbeatJobService.class.getSimpleName();

    private static final String HEARTBEAT_JOB = "heartbeat-job";

    /**
     * Twelve hours in seconds (43200).
     */
    private static final int PERIOD = (int) TimeUnit.HOURS.toSeconds(12);

    /**
     * Two hours in seconds (7200), so the window runs from 43200 to 50400 seconds.
     */
    private static final int TOLERANCE = (int) TimeUnit.MINUTES.toSeconds(120);

    @Override
    public boolean onStartJob(JobParameters job) {
        Log.d(TAG, "onStartJob");
        // Only the heartbeat tag triggers a refresh. Any other tag is acknowledged and ignored.
        if (HEARTBEAT_JOB.equals(job.getTag())) {
            new JobHeartbeat(getApplication()).refreshTickets();
        }

        // False tells the dispatcher there is no pending work for this job. Rescheduling is left
        // to JobHeartbeat's callbacks.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // False means a stopped job is not retried by the dispatcher.
        return false;
    }

    /**
     * Schedules a job to run in 12 hours (plus a 2 hour window)
     */
    public static void wakeUpAndRefreshTickets(Context context) {
        Log.d(TAG, "wakeUpAndRefreshTickets");
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        // Replacing the current job keeps at most one heartbeat pending, however often this is
        // called.
        Job myJob = dispatcher.newJobBuilder()
            .setService(HeartbeatJobService.class)
            .setTag(HEARTBEAT_JOB)
            .setLifetime(Lifetime.FOREVER)
            .setReplaceCurrent(true) // if a job already exists replace with current
             //in 12 hours with 2 hour tolerance
            .setTrigger(Trigger.executionWindow(PERIOD, PERIOD + TOLERANCE))
            .setConstraints(Constraint.ON_ANY_NETWORK)
            .build();

        // Failure is only logged. With no job scheduled, refreshes stop until something calls this
        // again.
        try {
            dispatcher.mustSchedule(myJob);
            Log.d(TAG, "wakeUpAndRefreshTickets scheduled");
        } catch (FirebaseJobDispatcher.ScheduleFailedException e) {
            Log.d(TAG, "ScheduleFailedException");
        }
    }

    /**
     * Remove scheduled job to refresh tickets. Should be called if user has no tickets
     */
    public static void cancelTicketsRefresh(Context context) {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        dispatcher.cancel(HEARTBEAT_JOB);
    }
}

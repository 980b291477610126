// Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher), which no registry here
// serves. Only the members the app calls; scheduling is handed on to the platform JobScheduler.
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

/** Schedules through the platform JobScheduler; the job id is the hash of the job's tag. */
public final class GooglePlayDriver implements Driver {

  static final String EXTRA_TAG = "com.firebase.jobdispatcher.tag";

  private final Context context;

  public GooglePlayDriver(Context context) {
    this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
  }

  private JobScheduler scheduler() {
    return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
  }

  @Override
  public int schedule(Job job) {
    JobScheduler scheduler = scheduler();
    // Unlike the library, which keys jobs by their tag string, this stub keys them by the tag's
    // hashCode, so two tags with equal hashes share one JobScheduler id.
    int id = job.getTag().hashCode();
    if (!job.shouldReplaceCurrent() && scheduler.getPendingJob(id) != null) {
      return SCHEDULE_RESULT_SUCCESS;
    }
    PersistableBundle extras = new PersistableBundle();
    extras.putString(EXTRA_TAG, job.getTag());
    JobInfo.Builder builder = new JobInfo.Builder(id, new ComponentName(context, job.getService()))
        .setExtras(extras)
        .setPersisted(job.getLifetime() == Lifetime.FOREVER);
    JobTrigger trigger = job.getTrigger();
    if (trigger instanceof JobTrigger.ExecutionWindowTrigger) {
      JobTrigger.ExecutionWindowTrigger window = (JobTrigger.ExecutionWindowTrigger) trigger;
      builder.setMinimumLatency(window.getWindowStart() * 1000L);
      builder.setOverrideDeadline(window.getWindowEnd() * 1000L);
    } else {
      builder.setOverrideDeadline(0);
    }
    int constraints = job.getConstraints();
    if ((constraints & Constraint.ON_UNMETERED_NETWORK) != 0) {
      builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
    } else if ((constraints & Constraint.ON_ANY_NETWORK) != 0) {
      builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
    }
    if ((constraints & Constraint.DEVICE_CHARGING) != 0) {
      builder.setRequiresCharging(true);
    }
    if ((constraints & Constraint.DEVICE_IDLE) != 0) {
      builder.setRequiresDeviceIdle(true);
    }
    return scheduler.schedule(builder.build()) == JobScheduler.RESULT_SUCCESS
        ? SCHEDULE_RESULT_SUCCESS : SCHEDULE_RESULT_UNKNOWN_ERROR;
  }

  @Override
  public int cancel(String tag) {
    scheduler().cancel(tag.hashCode());
    return CANCEL_RESULT_SUCCESS;
  }
}

// Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher), which no registry here
// serves. Only the members the app calls; scheduling is handed on to the platform JobScheduler.
package com.firebase.jobdispatcher;

/**
 * A platform JobService: the scheduler's job is handed to onStartJob(JobParameters) with the tag
 * the job was scheduled with. Declare subclasses in the manifest with the BIND_JOB_SERVICE
 * permission.
 */
public abstract class JobService extends android.app.job.JobService {

  public abstract boolean onStartJob(JobParameters job);

  public abstract boolean onStopJob(JobParameters job);

  @Override
  public final boolean onStartJob(android.app.job.JobParameters params) {
    return onStartJob(wrap(params));
  }

  @Override
  public final boolean onStopJob(android.app.job.JobParameters params) {
    return onStopJob(wrap(params));
  }

  private static JobParameters wrap(android.app.job.JobParameters params) {
    final String tag = params.getExtras().getString(GooglePlayDriver.EXTRA_TAG);
    return new JobParameters() {
      @Override
      public String getTag() {
        return tag;
      }
    };
  }
}

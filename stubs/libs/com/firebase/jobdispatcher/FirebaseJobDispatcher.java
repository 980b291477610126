// Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher), which no registry here
// serves. Only the members the app calls; scheduling is handed on to the platform JobScheduler.
package com.firebase.jobdispatcher;

public final class FirebaseJobDispatcher {

  private final Driver driver;

  public FirebaseJobDispatcher(Driver driver) {
    this.driver = driver;
  }

  public Job.Builder newJobBuilder() {
    return new Job.Builder();
  }

  /** Schedules the job, or throws ScheduleFailedException when the scheduler refuses it. */
  public void mustSchedule(Job job) {
    if (driver.schedule(job) != Driver.SCHEDULE_RESULT_SUCCESS) {
      throw new ScheduleFailedException();
    }
  }

  public int cancel(String tag) {
    return driver.cancel(tag);
  }

  public static final class ScheduleFailedException extends RuntimeException {
    public ScheduleFailedException() {
      super("Failed to schedule job");
    }
  }
}

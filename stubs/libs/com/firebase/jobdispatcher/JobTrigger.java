// Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher), which no registry here
// serves. Only the members the app calls; scheduling is handed on to the platform JobScheduler.
package com.firebase.jobdispatcher;

public class JobTrigger {

  JobTrigger() {
  }

  public static final class ImmediateTrigger extends JobTrigger {
  }

  /** A window in seconds from the time the job is scheduled. */
  public static final class ExecutionWindowTrigger extends JobTrigger {
    private final int windowStart;
    private final int windowEnd;

    ExecutionWindowTrigger(int windowStart, int windowEnd) {
      this.windowStart = windowStart;
      this.windowEnd = windowEnd;
    }

    public int getWindowStart() {
      return windowStart;
    }

    public int getWindowEnd() {
      return windowEnd;
    }
  }
}

// Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher), which no registry here
// serves. Only the members the app calls; scheduling is handed on to the platform JobScheduler.
package com.firebase.jobdispatcher;

public final class Trigger {

  public static final JobTrigger.ImmediateTrigger NOW = new JobTrigger.ImmediateTrigger();

  private Trigger() {
  }

  public static JobTrigger.ExecutionWindowTrigger executionWindow(int windowStart, int windowEnd) {
    if (windowStart < 0 || windowEnd < windowStart) {
      throw new IllegalArgumentException("Invalid execution window");
    }
    return new JobTrigger.ExecutionWindowTrigger(windowStart, windowEnd);
  }
}

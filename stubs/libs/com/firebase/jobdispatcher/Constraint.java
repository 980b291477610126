// Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher), which no registry here
// serves. Only the members the app calls; scheduling is handed on to the platform JobScheduler.
package com.firebase.jobdispatcher;

public final class Constraint {
  public static final int ON_UNMETERED_NETWORK = 1;
  public static final int ON_ANY_NETWORK = 1 << 1;
  public static final int DEVICE_CHARGING = 1 << 2;
  public static final int DEVICE_IDLE = 1 << 3;

  private Constraint() {
  }
}

// Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher), which no registry here
// serves. Only the members the app calls; scheduling is handed on to the platform JobScheduler.
package com.firebase.jobdispatcher;

public final class Lifetime {
  public static final int UNTIL_NEXT_BOOT = 1;
  public static final int FOREVER = 2;

  private Lifetime() {
  }
}

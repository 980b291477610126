// Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher), which no registry here
// serves. Only the members the app calls; scheduling is handed on to the platform JobScheduler.
package com.firebase.jobdispatcher;

public interface JobParameters {
  String getTag();
}

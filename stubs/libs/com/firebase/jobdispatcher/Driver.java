// Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher), which no registry here
// serves. Only the members the app calls; scheduling is handed on to the platform JobScheduler.
package com.firebase.jobdispatcher;

public interface Driver {
  int SCHEDULE_RESULT_SUCCESS = 0;
  int SCHEDULE_RESULT_UNKNOWN_ERROR = 1;
  int CANCEL_RESULT_SUCCESS = 0;
  int CANCEL_RESULT_UNKNOWN_ERROR = 1;

  int schedule(Job job);

  int cancel(String tag);
}

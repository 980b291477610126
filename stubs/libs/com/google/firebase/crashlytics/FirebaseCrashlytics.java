// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which no registry
// here serves. Only the members the app calls. Nothing is sent to a server: the custom keys are
// kept in memory and each recorded exception is written to the log with them.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseCrashlytics {

  private static final String TAG = "FirebaseCrashlytics";
  private static FirebaseCrashlytics instance;

  private final Map<String, String> customKeys = new LinkedHashMap<>();

  private FirebaseCrashlytics() {
  }

  public static synchronized FirebaseCrashlytics getInstance() {
    if (instance == null) {
      instance = new FirebaseCrashlytics();
    }
    return instance;
  }

  public void setCustomKey(String key, String value) {
    synchronized (customKeys) {
      customKeys.put(key, value);
    }
  }

  public void recordException(Throwable throwable) {
    String keys;
    synchronized (customKeys) {
      keys = customKeys.toString();
    }
    Log.w(TAG, "Non-fatal exception, keys " + keys, throwable);
  }
}

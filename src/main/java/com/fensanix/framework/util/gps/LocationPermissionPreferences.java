/*
 * Persists in private SharedPreferences a single flag saying the location permission prompt was
 * shown. LocationPermissionHelper checks it before asking and sets it just before the request, so
 * the prompt is not shown again while the flag is stored.
 */
package com.fensanix.framework.util.gps;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

public class LocationPermissionPreferences {

    private static final String PREFERENCES_FILE = "location_permission";
    private static final String USER_PROMPTED_KEY = "user_prompted";

    private final SharedPreferences preferences;

    @Inject
    public LocationPermissionPreferences(Context context) {
        // The file name is a fixed prefix plus PREFERENCES_FILE; changing either one loses the
        // stored flag.
        this.preferences = context.getSharedPreferences(
                "com.wearebase.moose.mooseui." + PREFERENCES_FILE, Context.MODE_PRIVATE
        );
    }

    public boolean wasUserPrompted() {
        return preferences.getBoolean(USER_PROMPTED_KEY, false);
    }

    public void setUserPrompted() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(USER_PROMPTED_KEY, true);
        // apply writes to disk asynchronously but updates memory at once, so a following
        // wasUserPrompted already returns true.
        editor.apply();
    }
}

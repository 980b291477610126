/*
 * Keeps the time of the last heartbeat refresh and a database-cleared flag in a private
 * preferences file, and answers questions about how old that refresh is. recordRefreshDate stores
 * the time as epoch milliseconds, timeTravel, warnUser and disableTravel compare it with the
 * device clock, and clear removes both keys. A stored 0 means no refresh has been recorded, and
 * every check then returns false or null.
 */
package com.fensanix.puffin.util;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

public class HeartbeatPreferences {
    private static final String PREFERENCES_FILE = "heartbeat_preferences";

    private static final String LAST_REFRESH_DATE = "LAST_REFRESH_DATE";
    private static final String DATABASE_CLEARED = "DATABASE_CLEARED";

    /**
     * 259200 seconds, which getMaximumSecondsBeforeRefresh also exposes to callers.
     */
    private static final int MAXIMUM_SECONDS_BEFORE_REFRESH = 60 * 60 * 24 * 3; //3 days
    private static final int MAXIMUM_SECONDS_BEFORE_WARNING = 60 * 10; //10 minutes

    private final SharedPreferences preferences;

    @Inject
    public HeartbeatPreferences(Context context) {
        preferences = context.getSharedPreferences("com.wearebase.puffin.mobileticketingui." + PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    /**
     * True when the stored refresh is later than the current device time, for example after the
     * clock has been set back.
     */
    public boolean timeTravel() {
        long timestamp = preferences.getLong(LAST_REFRESH_DATE, 0);
        if (timestamp == 0)
            return false;
        else {
            DateTime now = new DateTime();
            DateTime lastRefreshDate = new DateTime(timestamp);
            return now.isBefore(lastRefreshDate);
        }
    }

    public boolean warnUser() {
        return hasItBeenMoreThan(MAXIMUM_SECONDS_BEFORE_WARNING);
    }

    public boolean disableTravel() {
        return hasItBeenMoreThan(MAXIMUM_SECONDS_BEFORE_REFRESH);
    }

    public void recordRefreshDate(DateTime date) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(LAST_REFRESH_DATE, date.getMillis());
        editor.apply();
    }

    public DateTime getLastRefreshDate() {
        long timestamp = preferences.getLong(LAST_REFRESH_DATE,0);
        if (timestamp == 0)
            return null;

        return new DateTime(timestamp);
    }

    /**
     * The check is inclusive and counts whole seconds: a refresh exactly 600 seconds ago makes
     * warnUser true, and disableTravel needs 259200 seconds. A refresh in the future gives a
     * negative count and returns false.
     */
    private boolean hasItBeenMoreThan(int maxSeconds) {
        long timestamp = preferences.getLong(LAST_REFRESH_DATE,0);
        if (timestamp == 0)
            return false;
        else {
            DateTime now = new DateTime();
            DateTime lastCheck = new DateTime(timestamp);
            Seconds time = Seconds.secondsBetween(lastCheck, now);
            return time.getSeconds() >= maxSeconds;
        }
    }

    public boolean wasDatabaseCleared()
    {
        return preferences.getBoolean(DATABASE_CLEARED, false);
    }

    public void setDatabaseCleared(boolean cleared)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(DATABASE_CLEARED, cleared);
        editor.apply();
    }

    /**
     * Removes the refresh time and the cleared flag together, so afterwards every check behaves as
     * if no refresh had happened and wasDatabaseCleared reads false.
     */
    public void clear() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    public static int getMaximumSecondsBeforeRefresh() {
        return MAXIMUM_SECONDS_BEFORE_REFRESH;
    }
}

/*
 * Turns the age of the last heartbeat refresh into display text, using the largest non-zero unit
 * among days, hours and minutes.
 */
package com.fensanix.puffin.util;

import android.content.Context;

import com.fensanix.puffin.R;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public final class DateUtils {

    private DateUtils() {
    }

    public static String getHeartbeatLastConnectedText(Context context, DateTime refreshDate) {
        DateTime now = new DateTime();

        // A refresh date later than the device clock gives the unknown text instead of a negative
        // age.
        if (now.isBefore(refreshDate))
            return context.getString(R.string.heartbeat_refreshed_unknown);

        Interval interval = new Interval(refreshDate, now);

        // dayTime has no months or weeks, so every full day counts in days. For example, 26 hours
        // gives days 1 and the day plural, while 59 seconds gives 0 minutes and the now text.
        Period period = interval.toPeriod(PeriodType.dayTime());
        int days = period.getDays();
        int hours = period.getHours();
        int minutes = period.getMinutes();

        //Days
        if (days > 0)
            return context.getResources().getQuantityString(R.plurals.heartbeat_refreshed_day, days, days);

        //Hours
        if (hours > 0)
            return context.getResources().getQuantityString(R.plurals.heartbeat_refreshed_hour, hours, hours);

        //Minutes
        if (minutes > 0)
            return context.getResources().getQuantityString(R.plurals.heartbeat_refreshed_min, minutes, minutes);

        //Less than 1 minute
        return context.getString(R.string.heartbeat_refreshed_now);
    }
}

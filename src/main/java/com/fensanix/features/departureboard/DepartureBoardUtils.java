/*
 * Turns a stop visit's departure time into a short board label, and checks whether accessibility
 * with touch exploration is on. getFormattedDateAndType prefers the expected time over the aimed
 * one, counts whole minutes from now, and then picks a clock time, a minute count or the due text.
 * The pair it returns also tells the caller which of the two times the label came from.
 */
package com.fensanix.features.departureboard;

import android.content.Context;
import android.util.Pair;
import android.view.accessibility.AccessibilityManager;

import com.fensanix.api.StopVisit;
import com.fensanix.moose.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Minutes;

public final class DepartureBoardUtils
{
    private DepartureBoardUtils()
    {
    }

    /**
     * Records which of the visit's two departure times the label was built from.
     */
    public enum VisitTimeType
    {
        Expected,
        Aimed
    }

    public static Pair<VisitTimeType, String> getFormattedDateAndType(Context context, StopVisit visit)
    {
        final VisitTimeType type;
        final DateTime dateTime;

        // The expected time wins whenever it is present and the aimed time is only a fallback; a
        // visit with neither throws instead of being labelled.
        if (visit.getExpectedDepartureTime() != null)
        {
            type = VisitTimeType.Expected;
            dateTime = new DateTime(visit.getExpectedDepartureTime());
        }
        else if (visit.getAimedDepartureTime() != null)
        {
            type = VisitTimeType.Aimed;
            dateTime = new DateTime(visit.getAimedDepartureTime());
        }
        else
        {
            throw new IllegalStateException("Departure without expected or aimed time found");
        }

        String formattedTime;
        DateTime now = new DateTime();
        LocalDate tomorrow = new LocalDate().plusDays(1);

        // Joda's minutesBetween counts whole minutes and truncates, so a departure 59.9 minutes
        // ahead counts as 59 and one 30 seconds away counts as 0, which falls to the due branch.
        int minutesUntil = Minutes.minutesBetween(now, dateTime).getMinutes();

        // More than an hour out shows a 24-hour clock time, e.g. 14:05. The tomorrow prefix is
        // added only when the departure's local date is exactly tomorrow, so later dates show a
        // bare time.
        if (minutesUntil > 60)
        {
            formattedTime = "" + new SimpleDateFormat("HH:mm", Locale.US).format(dateTime.toDate());

            if (dateTime.toLocalDate().equals(tomorrow))
            {
                formattedTime = "(tomorrow) " + formattedTime;
            }
        }
        else if (minutesUntil > 0)
        {
            // From 1 to 60 minutes the label is the count followed by a plural-aware suffix, so 1
            // and 5 can use different suffix forms.
            formattedTime = NumberFormat.getInstance(Locale.US).format(minutesUntil) +
                            context.getResources().getQuantityString(R.plurals.min_departure_board, minutesUntil);
        }
        else
        {
            // Zero or negative minutes, including departures already past, show the due string.
            formattedTime = "" + context.getResources().getString(R.string.due);
        }

        return new Pair<>(type, formattedTime);
    }

    /**
     * Check the user's accessibility options.
     * @return whether both accessibility and touch exploration are enabled
     */
    public static boolean accessibilityOptionsEnabled(Context context)
    {
        // A missing service is treated the same as accessibility being off.
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        if (manager == null)
        {
            return false;
        }

        boolean screenReaderEnabled = manager.isEnabled();
        boolean accessibilityTouchBrowseEnabled = manager.isTouchExplorationEnabled();

        return screenReaderEnabled && accessibilityTouchBrowseEnabled;
    }
}

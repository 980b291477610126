/*
 * Shows a ticket's status in TextViews the caller already holds. setExpiryForTicket either hides
 * the expiry line, shows a fixed expired message, or shows an expires label followed by the
 * formatted expiry time. setCountdown splits the time left before expiry into days, hours, minutes
 * and seconds, and colours all the countdown views together. Neither method keeps state or
 * schedules updates, so the countdown changes only when setCountdown is called again.
 */
package com.fensanix.puffin.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.fensanix.features.tickets.api.TicketStatus;
import com.fensanix.features.tickets.api.UserTicket;
import com.fensanix.framework.util.DateUtilsKt;
import com.fensanix.framework.util.ResourceExtKt;
import com.fensanix.puffin.R;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public final class ActivationStatusHelper {

    private ActivationStatusHelper() {

    }

    /**
     * Only INACTIVE and EXPIRED are handled as special cases; every other status falls through to
     * the branch that shows the expiry date.
     */
    public static void setExpiryForTicket(Context context, UserTicket ticket, TextView expiryText, TicketStatus ticketStatus) {

        // no expiry date for inactive tickets
        if (ticketStatus == TicketStatus.INACTIVE) {
            // Each of the other branches sets VISIBLE explicitly, so a TextView hidden by an
            // earlier call is shown again if it is later used for another status.
            expiryText.setVisibility(View.GONE);
        } else {

            // if expired, show that the ticket has expired
            if (ticketStatus == TicketStatus.EXPIRED) {
                expiryText.setText(R.string.activity_my_ticket_list_ticket_expired);
                expiryText.setVisibility(View.VISIBLE);
            // otherwise, show the expiry date
            } else {
                // The label string and the formatted date are joined with no separator, so any
                // space must be part of the label resource.
                expiryText.setText(context.getString(R.string.activity_my_ticket_list_expiry_expires) + DateUtilsKt.asAbsoluteDisplay(ticket.getExpiry(), context, false));
                expiryText.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void setCountdown(Context context,
                                    UserTicket ticket,
                                    TextView daysCount,
                                    TextView hoursCount,
                                    TextView minsCount,
                                    TextView secsCount,
                                    TextView daysLabel,
                                    TextView hoursLabel,
                                    TextView minsLabel,
                                    TextView secsLabel,
                                    TextView daysSeparator,
                                    TextView hoursSeparator,
                                    TextView minsSeparator) {
        // PeriodType.dayTime has no years, months or weeks, so all time beyond a day lands in
        // days: 40 h 30 m gives 1 day, 16 hours, 30 minutes. Milliseconds are dropped. Joda's
        // Interval throws if the end comes before the start, so this must run only while the
        // expiry is still ahead of now.
        Period secondsRemaining = new Interval(new DateTime(), ticket.getExpiry()).toPeriod(PeriodType.dayTime());

        int daysRemaining = secondsRemaining.getDays();
        int hoursRemaining = secondsRemaining.getHours();
        int minsRemaining = secondsRemaining.getMinutes();
        int secsRemaining = secondsRemaining.getSeconds();

        // Locale.US keeps the digits in ASCII whatever the device language is.
        String dayCountdown = String.format(Locale.US, context.getString(R.string.countdown_format), daysRemaining);
        String hourCountdown = String.format(Locale.US, context.getString(R.string.countdown_format), hoursRemaining);
        String minsCountdown = String.format(Locale.US, context.getString(R.string.countdown_format), minsRemaining);
        String secsCountdown = String.format(Locale.US, context.getString(R.string.countdown_format), secsRemaining);

        daysCount.setText(dayCountdown);
        hoursCount.setText(hourCountdown);
        minsCount.setText(minsCountdown);
        secsCount.setText(secsCountdown);

        // The error colour is used only when both days and hours are zero, meaning under an hour
        // is left: 0 d 0 h 45 m shows in the error colour, while 1 d 0 h 5 m shows in the normal
        // text colour.
        @ColorInt int countdownColor = daysRemaining == 0 && hoursRemaining == 0 ? ResourceExtKt.resolveColor(R.attr.error_primary, context) : ResourceExtKt.resolveColor(R.attr.text_base1_primary, context);

        // Counts, labels and the three separators all take the same colour, so the whole countdown
        // changes colour at once.
        daysCount.setTextColor(countdownColor);
        hoursCount.setTextColor(countdownColor);
        minsCount.setTextColor(countdownColor);
        secsCount.setTextColor(countdownColor);
        daysLabel.setTextColor(countdownColor);
        hoursLabel.setTextColor(countdownColor);
        minsLabel.setTextColor(countdownColor);
        secsLabel.setTextColor(countdownColor);
        daysSeparator.setTextColor(countdownColor);
        hoursSeparator.setTextColor(countdownColor);
        minsSeparator.setTextColor(countdownColor);
    }
}

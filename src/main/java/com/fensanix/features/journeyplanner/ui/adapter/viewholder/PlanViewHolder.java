/*
 * Fills one summary row of a journey plan list: departure and arrival clock times, a warning when
 * the plan leaves on a later day than requested, the number of changes, total walking time with
 * paces, and the total duration. setPlan does all the work from the plan's legs and opens the
 * plan's detail screen when the row is tapped; setWalkingDuration formats the walking part. The
 * first leg supplies the departure and the last leg the arrival.
 */
package com.fensanix.features.journeyplanner.ui.adapter.viewholder;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fensanix.features.journeyplanner.api.Leg;
import com.fensanix.features.journeyplanner.api.Plan;
import com.fensanix.features.journeyplanner.ui.activity.JourneyPlannerPlanActivity;
import com.fensanix.features.journeyplanner.ui.legacy.PlanUtils;
import com.fensanix.framework.util.DateUtilsKt;
import com.fensanix.framework.util.ResourceExtKt;
import com.fensanix.moose.R;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * ViewHolder which inflates a Plan list item
 *
 */
public class PlanViewHolder extends RecyclerView.ViewHolder {

    private final TextView departureTime;
    private final TextView arrivalTime;
    private final TextView changes;
    private final LinearLayout changesLayout;
    private final TextView duration;
    private final TextView walkingDuration;
    private final View walkingLayout;
    private final TextView cautionFuturePlan;

    public PlanViewHolder(View itemView) {
        super(itemView);
        departureTime = (TextView) itemView.findViewById(R.id.plan_departure_time);
        arrivalTime = (TextView) itemView.findViewById(R.id.plan_arrival_time);
        changes = (TextView) itemView.findViewById(R.id.plan_changes);
        changesLayout = (LinearLayout) itemView.findViewById(R.id.changes_layout);
        duration = (TextView) itemView.findViewById(R.id.plan_duration);
        walkingDuration = (TextView) itemView.findViewById(R.id.walking_duration);
        walkingLayout = itemView.findViewById(R.id.walking_distance_layout);
        cautionFuturePlan = (TextView) itemView.findViewById(R.id.caution_future_plan);
    }

    public void setPlan(final Plan plan, final int totalNumberOfPlansBeforePaging, final String responseLink, final DateTime requestedDateTime) {

        // get(0) and get(size - 1) need a non-empty leg list; with a single leg, both times come
        // from that leg.
        DateTime departureDateTime = new DateTime(plan.getLegs().get(0).getDepartureDateTime());
        DateTime arrivalDateTime = new DateTime(plan.getLegs().get(plan.getLegs().size() - 1).getArrivalDateTime());

        // 24-hour clock, for example 08:05 or 17:40, printed in the zone of each DateTime built
        // above.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("HH:mm");
        departureTime.setText(formatter.print(departureDateTime));
        arrivalTime.setText(formatter.print(arrivalDateTime));

        cautionFuturePlan.setVisibility(View.GONE);
        // requestedDate holds midnight at the start of the day after the requested one, and
        // requestedDatePlusOneDay holds midnight two days after it; today is midnight of the
        // current day.
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        DateTime requestedDate = requestedDateTime.plusDays(1).withTimeAtStartOfDay();
        DateTime requestedDatePlusOneDay = requestedDateTime.plusDays(2).withTimeAtStartOfDay();


        // Example: a request made today for 14:00 gives requestedDate = tomorrow 00:00. A
        // departure tomorrow at 08:00 passes this check, is not after the next midnight, and
        // requestedDate equals today plus one, so the text says tomorrow. A later departure, or a
        // next-day plan for a request not made for today, shows the formatted date instead. A
        // departure exactly at that midnight shows no warning.
        if (departureDateTime.isAfter(requestedDate)) {
            cautionFuturePlan.setVisibility(View.VISIBLE);
            if (departureDateTime.isAfter(requestedDatePlusOneDay) || !requestedDate.isEqual(today.plusDays(1))) {
                cautionFuturePlan.setText(cautionFuturePlan.getContext().getString(R.string.journey_planner_plan_future_departs, DateUtilsKt.asDateDisplay(departureDateTime, itemView.getContext(), false)));
            } else {
                cautionFuturePlan.setText(cautionFuturePlan.getContext().getString(R.string.journey_planner_plan_future_departs, cautionFuturePlan.getContext().getString(R.string.tomorrow)));
            }
            cautionFuturePlan.setVisibility(View.VISIBLE);
        }

        // Walk legs add their elapsed seconds. Each non-walk leg with at least one stop counts
        // once in numberOfChanges, while non-walk legs with null or empty stops are skipped.
        // Joda's Interval rejects a walk leg whose arrival comes before its departure.
        int numberOfChanges = 0;
        int totalSeconds = 0;
        List<String> modes = new ArrayList<String>();
        for (Leg leg : plan.getLegs()) {
            if (leg.getMode().equals("walk")) {
                totalSeconds = totalSeconds + new Interval(new DateTime(leg.getDepartureDateTime()), new DateTime(leg.getArrivalDateTime())).toPeriod(PeriodType.seconds()).getSeconds();
            } else {
                if (!(leg.getStops() == null || leg.getStops().isEmpty())) {
                    numberOfChanges = numberOfChanges + 1;
                    modes.add(leg.getMode());
                }
            }
        }

        // PlanUtils turns the total walking seconds into whole minutes before formatting.
        int walkingDurationNumberOfRoundUpMinutes = PlanUtils.convertSecondsToRoundUpMinutes(totalSeconds);
        setWalkingDuration(walkingDurationNumberOfRoundUpMinutes, plan.getPaces());

        // The count is of ridden legs: zero means walking only, one means direct, and n legs mean
        // n - 1 changes, so three ridden legs show the plural for 2.
        if (numberOfChanges == 0) {
            changes.setText(itemView.getResources().getString(R.string.walking));
        } else if (numberOfChanges == 1) {
            changes.setText(itemView.getResources().getString(R.string.direct));
        } else {
            changes.setText(itemView.getResources().getQuantityString(R.plurals.changes, numberOfChanges - 1, numberOfChanges - 1));
        }
        // The icon row is hidden and only the text count is shown.
        changesLayout.setVisibility(View.GONE);
        changes.setVisibility(View.VISIBLE);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = JourneyPlannerPlanActivity.getIntent(view.getContext(), plan, responseLink);
                view.getContext().startActivity(intent);
            }
        });

        // PeriodType.time has no day field, so the hours can exceed 24. Leftover seconds round the
        // minutes up and carry into hours at 60: 1 h 59 min 30 s becomes 2 h, with no minutes
        // part. A duration under one second leaves the text empty.
        Period period = new Interval(departureDateTime, arrivalDateTime).toPeriod(PeriodType.time());
        int hour = period.getHours();
        int minutes = period.getMinutes();
        int seconds = period.getSeconds();
        String durationString = "";
        if (seconds > 0) {
            minutes = minutes + 1;
            if (minutes == 60) {
                hour = hour + 1;
                minutes = 0;
            }
        }
        if (hour > 0) {
            durationString += itemView.getContext().getResources().getQuantityString(R.plurals.hour_journey_planner, hour, hour);
        }
        if (minutes > 0) {
            if (hour > 0) {
                durationString += " ";
            }
            durationString += itemView.getContext().getResources().getQuantityString(R.plurals.min_journey_planner, minutes, minutes);
        }
        duration.setText(durationString);
    }

    /**
     * Splits the minutes into hours and a remainder; for example, 75 becomes 1 hour and 15 minutes
     * joined by a space. Zero minutes hides the whole walking layout, pace count included, and the
     * paces follow a slash only when positive.
     */
    private void setWalkingDuration(int walkingDurationMinutes, int steps) {
        int hours = walkingDurationMinutes / 60;
        int mins = walkingDurationMinutes % 60;

        if (hours == 0 && mins == 0) {
            walkingLayout.setVisibility(View.GONE);
        } else {
            walkingLayout.setVisibility(View.VISIBLE);

            String formattedDuration = "";

            if (hours > 0) {
                formattedDuration += itemView.getContext().getResources().getQuantityString(R.plurals.hour_journey_planner, hours, hours);
            }
            if (mins > 0) {
                if (hours > 0) {
                    formattedDuration += " ";
                }
                formattedDuration += itemView.getContext().getResources().getQuantityString(R.plurals.min_journey_planner, mins, mins);
            }

            if (steps > 0) {
                formattedDuration += " / ";
                formattedDuration += itemView.getContext().getResources().getQuantityString(R.plurals.steps, steps, steps);
            }

            walkingDuration.setText(formattedDuration);
        }
    }

    /**
     * Adds the drawable to the changes layout as an icon tinted with the accent_primary theme
     * colour. A null drawable adds nothing. mutate keeps the tint from spreading to other users of
     * the same drawable resource.
     */
    private void addIconToChangesLayout(int drawableId) {
        ImageView imageView = new ImageView(itemView.getContext());
        Drawable vectorDrawable = ResourcesCompat.getDrawable(itemView.getContext().getResources(), drawableId, null);

        //if drawable is null -> return
        if (vectorDrawable == null) {
            return;
        }

        //wrap the drawable so it can be tinted
        final Drawable wrappedDrawable = DrawableCompat.wrap(vectorDrawable).mutate();

        DrawableCompat.setTint(wrappedDrawable, ResourceExtKt.resolveColor(R.attr.accent_primary, itemView.getContext()));
        imageView.setImageDrawable(wrappedDrawable);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(layoutParams);
        changesLayout.addView(imageView);

    }
}

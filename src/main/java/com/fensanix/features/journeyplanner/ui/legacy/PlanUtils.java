/*
 * Turns an API journey plan into an ordered list of display steps, and builds feedback text from
 * such a list. convertToPlanSteps opens with a leave-at step at the first leg's first coordinate.
 * It then adds walk steps for walking legs and boarding and alighting steps for bus and tram legs,
 * skipping legs of any other mode, and closes with a destination step at the last leg's last
 * coordinate. Private helpers format times, count leg minutes and bold names inside localized
 * instructions.
 */
package com.fensanix.features.journeyplanner.ui.legacy;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.fensanix.api.Stop;
import com.fensanix.features.journeyplanner.api.Leg;
import com.fensanix.features.journeyplanner.api.Plan;
import com.fensanix.features.journeyplanner.ui.legacy.plansteps.PlanStepDestination;
import com.fensanix.features.journeyplanner.ui.legacy.plansteps.PlanStepLeaveAt;
import com.fensanix.features.journeyplanner.ui.legacy.plansteps.PlanStepStopBoard;
import com.fensanix.features.journeyplanner.ui.legacy.plansteps.PlanStepStopGetOff;
import com.fensanix.features.journeyplanner.ui.legacy.plansteps.PlanStepWalk;
import com.fensanix.framework.util.DateUtilsKt;
import com.fensanix.framework.util.GeoJsonExtKt;
import com.fensanix.moose.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import net.callumtaylor.geojson.LngLatAlt;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;

public final class PlanUtils {

    private PlanUtils() {
    }

    /**
     * These are exact, case-sensitive matches against a leg's mode, and any other mode string adds
     * no step.
     */
    public static final String WALK = "walk";
    public static final String BUS = "bus";
    public static final String TRAM = "tram";

    /**
     * Throws IllegalArgumentException as soon as a needed time, line or stop list is missing, so
     * callers get a complete list or nothing. An empty leg list fails at legs.get(0).
     */
    public static List<PlanStep> convertToPlanSteps(Context context, Plan plan) {
        List<PlanStep> planSteps = new ArrayList<>();
        List<Leg> legs = plan.getLegs();

        final Leg firstLeg = legs.get(0);

        if (firstLeg.getDepartureDateTime() == null)
            throw new IllegalArgumentException("Departure time of plan is null");

        LngLatAlt lngLatAlt = firstLeg.getPath().getCoordinates().get(0);

        planSteps.add(new PlanStepLeaveAt(GeoJsonExtKt.asLatLng(lngLatAlt), formatDate(firstLeg.getDepartureDateTime()), context.getString(R.string.journey_planner_plan_leave_at)));

        for (int i = 0; i < legs.size(); i++) {
            Leg currentLeg = legs.get(i);
            if (currentLeg.getMode().equals(WALK)) {
                // A walk that ends the plan leads to the destination; otherwise the wording
                // depends on the mode of the following leg.
                boolean lastLeg = i == legs.size() - 1;

                Leg nextLeg = lastLeg ? null : legs.get(i + 1);

                // The -1 is only a placeholder, since every branch below assigns a real resource.
                // For example, a walk followed by a tram picks the tram-stop text, and one
                // followed by any other mode picks the generic stop text.
                int walkingIntro = -1;
                if (lastLeg)
                    walkingIntro = R.string.journey_planner_plan_walk_to_destination;
                else {
                    String nextLegMode = nextLeg.getMode();
                    switch (nextLegMode) {
                        case BUS:
                            walkingIntro = R.string.journey_planner_plan_walk_to_bus_stop;
                            break;
                        case TRAM:
                            walkingIntro = R.string.journey_planner_plan_walk_to_tram_stop;
                            break;
                        default:
                            walkingIntro = R.string.journey_planner_plan_walk_to_stop;
                            break;
                    }
                }

                // A missing arrival time passes this check, and getLegDuration then yields 0
                // minutes for the step.
                if (currentLeg.getDepartureDateTime() == null)
                    throw new IllegalArgumentException("Departure time of plan leg is null");

                // The distance string is parsed as an integer, so a non-integer value throws
                // NumberFormatException.
                planSteps.add(new PlanStepWalk(context.getString(walkingIntro), currentLeg.getPath().getCoordinates(), Integer.parseInt(currentLeg.getDistance()), DateUtilsKt.asDurationDisplay(getLegDuration(currentLeg), context), currentLeg.getPaces()));
            }
            else if (currentLeg.getMode().equals(BUS) || currentLeg.getMode().equals(TRAM)) {
                // Handle boarding and alighting stops. There seem to be quite a lot of coordinates
                // when really we only need the first and the last, so that's what we get.
                for (int j = 0; j < currentLeg.getPath().getCoordinates().size(); j++) {

                    // The checks below rerun on every coordinate, so a leg with an empty path
                    // skips them and adds no steps.
                    boolean isAlightingPoint = j == currentLeg.getPath().getCoordinates().size() - 1;

                    if (currentLeg.getLine() == null)
                        throw new IllegalArgumentException("Transport leg does not have attached line");

                    if ((currentLeg.getStops() == null) || currentLeg.getStops().isEmpty())
                        throw new IllegalArgumentException("Transport leg has no stops");

                    if (isAlightingPoint) {

                        if (currentLeg.getArrivalDateTime() == null)
                            throw new IllegalArgumentException("Arrival time of last plan leg is null");

                        // Alighting reads the last stop, so the leg must list at least two stops,
                        // while boarding alone needs one.
                        if (currentLeg.getStops().size() < 2)
                            throw new IllegalArgumentException("Less than two stops in transport leg");

                        // Use the last stop in the leg.
                        String stopName = currentLeg.getStops().get(currentLeg.getStops().size() - 1).getCommonName();
                        // The get-off step holds only the final coordinate, the arrival time as
                        // HH:mm and the leg's line.
                        planSteps.add(new PlanStepStopGetOff(getGetOffInstruction(context, stopName), GeoJsonExtKt.asLatLng(currentLeg.getPath().getCoordinates().get(j)), formatDate(currentLeg.getArrivalDateTime()), currentLeg.getLine()));
                    } else if (j == 0) {

                        if (currentLeg.getDepartureDateTime() == null)
                            throw new IllegalArgumentException("Departure time of plan leg is null");

                        // Use the first stop in the leg.
                        Stop stop = currentLeg.getStops().get(0);
                        // Boarding uses the first stop, the full coordinate list and the parsed
                        // leg distance, with the line title and stop name bolded.
                        planSteps.add(new PlanStepStopBoard(getBoardInstruction(context, currentLeg.getLine().getTitle(), stop.getCommonName()), currentLeg.getPath().getCoordinates(),
                                formatDate(currentLeg.getDepartureDateTime()), stop, currentLeg.getLine(), Integer.parseInt(currentLeg.getDistance())));
                    }
                }
            }
        }

        // The closing step reads the last leg again for its arrival time and final coordinate,
        // whatever its mode.
        final Leg lastLeg = legs.get(legs.size() - 1);

        if (lastLeg.getArrivalDateTime() == null)
            throw new IllegalArgumentException("Arrival time of last plan leg is null");

        List<LngLatAlt> lastLegPathCoordinates = lastLeg.getPath().getCoordinates();
        LngLatAlt lastLngLatAlt = lastLegPathCoordinates.get(lastLegPathCoordinates.size() - 1);

        planSteps.add(new PlanStepDestination(GeoJsonExtKt.asLatLng(lastLngLatAlt), formatDate(lastLeg.getArrivalDateTime()), context.getString(R.string.journey_planner_plan_arrive_at)));

        return planSteps;
    }

    /**
     * Prints 24-hour hours and minutes in Joda's default time zone, for example 14:05.
     */
    private static String formatDate(Date date) {
        DateTime dateTime = new DateTime(date);
        return DateTimeFormat.forPattern("HH:mm").print(dateTime);
    }

    /**
     * The stop name is bolded at its first occurrence in the formatted text. If that text were
     * "Get off at Market", the span would cover indexes 11 to 17.
     */
    private static SpannableString getGetOffInstruction(Context context, String stopLabel) {
        SpannableString formattedInstruction = new SpannableString(context.getResources().getString(R.string.journey_planner_plan_get_off_bus, stopLabel));

        int stopBeginIndex = formattedInstruction.toString().indexOf(stopLabel);
        int stopEndIndex = stopBeginIndex + stopLabel.length();

        formattedInstruction.setSpan(new StyleSpan(Typeface.BOLD), stopBeginIndex, stopEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return formattedInstruction;
    }

    /**
     * The line title and the stop name are each searched from the start of the text, and each is
     * bolded at its first occurrence.
     */
    private static SpannableString getBoardInstruction(Context context, String lineTitle, String stopLabel) {
        SpannableString formattedInstruction = new SpannableString(context.getResources().getString(R.string.journey_planner_plan_board_bus, lineTitle, stopLabel));

        int lineBeginIndex = formattedInstruction.toString().indexOf(lineTitle);
        int lineEndIndex = lineBeginIndex + lineTitle.length();

        formattedInstruction.setSpan(new StyleSpan(Typeface.BOLD), lineBeginIndex, lineEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        int stopBeginIndex = formattedInstruction.toString().indexOf(stopLabel);
        int stopEndIndex = stopBeginIndex + stopLabel.length();

        formattedInstruction.setSpan(new StyleSpan(Typeface.BOLD), stopBeginIndex, stopEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return formattedInstruction;
    }

    /**
     * Counts whole minutes, truncated by Joda, so 08:10:00 to 08:24:59 gives 14; it returns 0 if
     * either time is missing.
     */
    private static int getLegDuration(Leg leg) {
        if ((leg.getDepartureDateTime() != null) && (leg.getArrivalDateTime() != null)) {
            DateTime firstDateTime = new DateTime(leg.getDepartureDateTime());
            DateTime secondDateTime = new DateTime(leg.getArrivalDateTime());
            Minutes duration = Minutes.minutesBetween(firstDateTime, secondDateTime);
            return duration.getMinutes();
        }

        return 0;
    }

    /**
     * The text has a gap and a localized marker line, then one line per step with the
     * instruction's plain text, two spaces and the note. It ends with the request URL minus its
     * access_token and deviceId parameters.
     */
    public static String getDebugInformation(Context context, List<PlanStep> planSteps, String journeyRequestUrl) {
        StringBuilder debugInfo = new StringBuilder();

        debugInfo.append("\n\n");
        debugInfo.append(context.getString(R.string.journey_planner_feedback_do_not_remove));
        debugInfo.append("\n\n");

        for (PlanStep planStep : planSteps) {
            debugInfo.append(planStep.getInstruction());
            debugInfo.append("  ");
            debugInfo.append(planStep.getAdditionalInformation());
            debugInfo.append("\n");
        }

        // The url is only read from; the builder gives a query-free copy, and the kept parameters
        // are appended back to it one by one.
        Uri url = Uri.parse(journeyRequestUrl);
        Uri.Builder builder = url.buildUpon();
        builder.clearQuery(); // Removes all query parameters.

        Set<String> parameterNames = url.getQueryParameterNames();

        Uri cleanURI = builder.build();

        for (String parameterName : parameterNames) {
            // Remove sensitive data.
            if ("access_token".equals(parameterName) || ("deviceId".equals(parameterName)))
                continue;

            // getQueryParameter returns only the first value of a repeated name. For example,
            // a=1&access_token=x&b=2 becomes a=1&b=2.
            cleanURI = cleanURI.buildUpon().appendQueryParameter(parameterName, url.getQueryParameter(parameterName)).build();
        }

        debugInfo.append("\n\n");
        debugInfo.append(cleanURI.toString());

        return debugInfo.toString();
    }

    /**
     * Rounds toward positive infinity, so 61 gives 2, 120 gives 2 and -30 gives 0.
     */
    public static int convertSecondsToRoundUpMinutes(int value) {
        double minutes = value / 60.0;
        return Double.valueOf(Math.ceil(minutes)).intValue();
    }
}

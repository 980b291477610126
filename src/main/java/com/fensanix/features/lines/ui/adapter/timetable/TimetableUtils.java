/*
 * Helpers for the timetable grid: cell sizes for the header and content, alternating row colour
 * attributes, a waypoint-by-journey table of HH:mm strings built from a Timetable, the index of
 * the first journey still to come, and a reduced Timetable holding only principal stops.
 * removeMinorStops returns a smaller Timetable that calculateTimetableTimes can lay out. The
 * resulting table, whose outer list is indexed by waypoint and whose inner lists are indexed by
 * journey, is what calculateColumnForCurrentTime scans. The sizing methods treat position -1 as
 * the row header and multiply fixed base sizes by a caller-supplied factor before rounding.
 */
package com.fensanix.features.lines.ui.adapter.timetable;

import com.fensanix.features.linejourney.api.Journey;
import com.fensanix.features.linejourney.api.JourneyEmbeds;
import com.fensanix.features.linejourney.api.Visit;
import com.fensanix.features.lines.Timetable;
import com.fensanix.features.lines.TimetableEmbeds;
import com.fensanix.features.lines.TimetableLinks;
import com.fensanix.features.lines.Waypoint;
import com.fensanix.moose.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

public final class TimetableUtils {
    private TimetableUtils() {
    }

    /**
     * These base sizes are unscaled units, and every sizing method multiplies them by factor and
     * rounds; for example CONTENT_WIDTH 75 with factor 2.5 gives 188 (187.5 rounded).
     */
    private static final float CONTENT_WIDTH = 75;
    private static final float MINIMUM_HEADER_HEIGHT = 34;
    private static final float ROW_HEADER_TRUNCATED_WIDTH = 70;
    private static final float MINIMUM_CONTENT_HEIGHT = 32;
    public enum RowHeaderState {
        expanded,
        truncated
    }
    private static final String TAG = TimetableUtils.class.getSimpleName();

    /**
     * The header column uses rowHeaderHeight and content columns use maxHeight, each raised to its
     * minimum before scaling. For example, factor 2 with rowHeaderHeight 20 gives 2 × 34 = 68,
     * while maxHeight 40 with factor 1.5 gives 60.
     */
    static int getRowHeight(int column, float rowHeaderHeight, float maxHeight, float factor) {
        // -1 is the header column
        if (column == -1) {
            if (rowHeaderHeight < MINIMUM_HEADER_HEIGHT) {
                return Math.round(factor * MINIMUM_HEADER_HEIGHT);
            } else {
                return Math.round(factor * rowHeaderHeight);
            }
        } else {
            if (maxHeight < MINIMUM_CONTENT_HEIGHT) {
                return Math.round(factor * MINIMUM_CONTENT_HEIGHT);
            } else {
                return Math.round(factor * maxHeight);
            }
        }
    }

    /**
     * Position -1 delegates to the row header width; every other column gets the same fixed width.
     */
    static int getColumnWidth(int columnPosition,
                              RowHeaderState rowHeaderState,
                              float expandedRowHeaderWidth,
                              float factor) {
        if (columnPosition == -1) {
            return getRowHeaderWidth(rowHeaderState, expandedRowHeaderWidth, factor);
        } else {
            return Math.round(factor * CONTENT_WIDTH);
        }
    }

    /**
     * Expanded uses the caller's measured maxWidth, while truncated and any other state (through
     * default) use the fixed 70, so factor 2 gives 140.
     */
    static int getRowHeaderWidth(RowHeaderState rowHeaderState,
                                  float maxWidth,
                                  float factor) {
        switch (rowHeaderState) {
            case expanded:
                return Math.round(factor * maxWidth);
            case truncated:
            default:
                return Math.round(factor * ROW_HEADER_TRUNCATED_WIDTH);
        }
    }

    /**
     * Returns a theme attribute id rather than a colour, and callers resolve it. Even positions
     * get primary and odd ones secondary, giving alternating stripes; a negative odd position
     * yields -1 from %, which also lands on secondary.
     */
    public static int getBackgroundColorForPosition(int position) {
        if (position % 2 == 0) {
            return R.attr.base1_primary;
        } else {
            return R.attr.base1_secondary;
        }
    }

    /**
     * The position is not consulted, so every row gets the same text colour attribute.
     */
    public static int getTextColorForPosition(int position) {
        return R.attr.text_base1_primary;
    }

    /**
     * Returns an empty list when waypoints or journeys are missing, so callers must cope with zero
     * rows.
     */
    static List<List<String>> calculateTimetableTimes(Timetable timetable) {
        List<List<String>> columns = new ArrayList<>();

        if (timetable.getWaypoints() == null || timetable.getJourneys() == null) {
            return columns;
        }

        // Every waypoint × journey cell is prefilled with "-" so that stops a journey skips show a
        // dash; calculateColumnForCurrentTime relies on that marker to skip cells.
        for (Waypoint waypoint : timetable.getWaypoints()) {
            List<String> row = new ArrayList<>();
            for (Journey journey : timetable.getJourneys()) {
                row.add("-");
            }
            columns.add(row);
        }

        for (int i = 0; i < timetable.getJourneys().size(); i++) {
            // start is reset for each journey and carried across that journey's visits, so each
            // search continues from the row last matched. A route that passes one stop twice
            // therefore fills the later row the second time, not the first.
            int start = 0;
            for (Visit visit : timetable.getJourneys().get(i).getVisits()) {
                for (int j = start; j < columns.size(); j++) {
                    if (visit.getWaypointHref().equals(timetable.getWaypoints().get(j).getHref())) {
                        start = j;
                        break;
                    }
                }
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
                Date date = visit.getAimedDepartureTime();
                // The departure time wins and the arrival time is the fallback, as for a final
                // stop with no departure.
                if (date == null) {
                    date = visit.getAimedArrivalTime();
                }
                // Writes into row start, column i, where the inner list index is the journey.
                columns.get(start).set(i, formatter.format(date));
            }
        }

        return columns;
    }

    /**
     * Returns the index of the first journey (inner-list position) that has any time after now
     * minus 59 seconds, or 0 when no time qualifies or the table is empty.
     */
    static int calculateColumnForCurrentTime(List<List<String>> columns) {
        if (columns.size() <= 0) {
            return 0;
        }

        int numTypes = columns.size();

        int numTimes;
        if (columns.size() > 0) {
            numTimes = columns.get(0).size();
        } else {
            numTimes = 0;
        }

        // Subtracting 59 seconds keeps a time stamped with the current minute counted as upcoming
        // for that whole minute. At 10:30:50 the threshold is 10:29:51, and "10:30" parses to
        // 10:30:00, which is after it.
        LocalTime now = new LocalTime().minusSeconds(59);

        // Journeys are scanned in list order and the stops within each in turn, so the result is
        // the earliest qualifying index, not the earliest clock time.
        for (int i = 0; i < numTimes; i++) {
            for (int j = 0; j < numTypes; j++) {
                String time = columns.get(j).get(i);
                if("-".equals(time)){
                    continue;
                }
                // Only five-character strings, the HH:mm shape written by calculateTimetableTimes,
                // are parsed.
                if (time.length() == 5) {
                    LocalTime localTime = DateTimeFormat.forPattern("HH:mm").parseLocalTime(time);
                    if (localTime.isAfter(now)){
                        return i;
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Builds a new Timetable instead of changing originalData. Waypoints flagged principle are
     * kept in order, and the hrefs of the rest go into a set used to filter visits.
     */
    static Timetable removeMinorStops(Timetable originalData) {
        ArrayList<Waypoint> newPoints = new ArrayList<>();
        Set<String> minorStops = new TreeSet<>();

        if (originalData.getWaypoints() != null) {
            for (Waypoint point : originalData.getWaypoints()) {
                if (point.isPrinciple()) {
                    newPoints.add(point);
                } else {
                    minorStops.add(point.getHref());
                }
            }
        }

        ArrayList<Journey> newJourneys = new ArrayList<>();
        if (originalData.getJourneys() != null) {
            for (Journey originalJourney : originalData.getJourneys()) {
                // Each journey is rebuilt with fresh embeds that carry the original line and links
                // but a new visit list. The original journey's visit list is left untouched, while
                // the Visit objects themselves are shared.
                Journey journey = new Journey();
                JourneyEmbeds journeyEmbeds = new JourneyEmbeds();
                ArrayList<Visit> visits = new ArrayList<>();
                journeyEmbeds.setVisits(visits);
                journeyEmbeds.setLine(originalJourney.getLine());
                journey.setEmbeds(journeyEmbeds);
                journey.setLinks(originalJourney.getLinks());

                ArrayList<Visit> timeArray = new ArrayList<>();
                for (Visit visit : originalJourney.getVisits()) {
                    // A visit is dropped only when its waypoint href is a known minor stop; a
                    // visit whose href matches no waypoint at all is kept.
                    if (!minorStops.contains(visit.getWaypointHref())) {
                        journey.getEmbeds().getVisits().add(visit);
                    }
                }
                newJourneys.add(journey);
            }
        }

        // Links and direction pass through unchanged; only the waypoints and journeys are
        // replaced.
        TimetableLinks newTimetableLinks = new TimetableLinks(
                originalData.getLineLinks(),
                originalData.getDirections(),
                originalData.getSwitch());

        TimetableEmbeds newTimetableEmbeds = new TimetableEmbeds(
                originalData.getDirection(),
                newPoints,
                newJourneys);
        return new Timetable(newTimetableLinks, newTimetableEmbeds);
    }
}

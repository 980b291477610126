package com.fensanix.features.lines.ui.legacy;

import android.app.Activity;
import android.content.Intent;

import com.fensanix.features.lines.DirectionObject;
import com.fensanix.features.lines.ui.activity.LinesListActivity;

import java.util.ArrayList;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

/**
 * Static helpers of the timetable screen.
 */
public final class LineUtils {

    private LineUtils() {
    }

    /**
     * Opens the list of lines, for the screens that were started on their own (from a widget) and
     * have no list to go back to.
     */
    public static void startTimetablesActivity(Activity activity) {
        Intent intent = new Intent(activity, LinesListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * The date as the timetable API takes it, for example 2024-03-01.
     */
    public static String formatDateForApi(LocalDate date) {
        return DateTimeFormat.forPattern("yyyy-MM-dd").print(date);
    }

    /**
     * The position of the given direction among the line's directions, matched by name. A
     * direction that is not in the list gives the first one.
     */
    public static int getDirectionChoice(ArrayList<DirectionObject> directions, DirectionObject direction) {
        if (directions == null || direction == null) {
            return 0;
        }
        for (int i = 0; i < directions.size(); i++) {
            if (directions.get(i).getName().equals(direction.getName())) {
                return i;
            }
        }
        return 0;
    }
}

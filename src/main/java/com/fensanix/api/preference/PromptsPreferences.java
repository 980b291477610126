/*
 * Holds flags and a counter that decide when tips and prompts appear. Most show-flags default to
 * true and are switched off for good by a matching call, since no method here sets them back. The
 * GPS tooltip instead stores a dismissed flag that defaults to false. The timetable prompt needs
 * both its flag and at least five recorded timetable views.
 */
package com.fensanix.api.preference;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

/**
 * Wrapper around a shared preferences file that tracks which prompts should be shown.
 */
public class PromptsPreferences {

    /**
     * The number of timetableShown calls needed before the timetable prompt may appear.
     */
    private static final int TIMES_TIMETABLE_SHOWN_TO_SHOW_PROMPT = 5;

    private static final String TIMES_TIMETABLE_SHOWN = "TIMES_TIMETABLE_SHOWN";
    private static final String SHOW_TIMETABLE_PROMPT = "SHOW_TIMETABLE_PROMPT";
    private static final String DESTINATION_ALERT_INFO_DISPLAYED = "DESTINATION_ALERT_INFO_DISPLAYED";
    private static final String PREFERENCES_FILE = "prompts_preferences";
    private static final String DISMISSED_EXPLORE_GPS_TOOLTIP = "DISMISSED_EXPLORE_GPS_TOOLTIP";
    private static final String SHOW_FAVOURITES_WIDGET_PROMPT = "SHOW_FAVOURITES_WIDGET_PROMPT";
    private static final String SHOW_EXPLORE_STOPS_PROMPT = "SHOW_EXPLORE_STOPS_PROMPT";
    private static final String SHOW_DEPARTURE_BOARD_PROMPT = "SHOW_DEPARTURE_BOARD_PROMPT";

    private final SharedPreferences preferences;

    @Inject
    public PromptsPreferences(Context context) {
        // Uses the same naming scheme as the map preferences but a separate file, so keys here do
        // not clash with those.
        this.preferences = context.getSharedPreferences("com.wearebase.moose.mooseui." + PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Returns whether the timetable prompt should be displayed
     *
     * @return whether the timetable prompt should be displayed
     */
    public boolean shouldShowTimetablePrompt() {
        // Example: after four timetableShown calls the count is 4 and this returns false. The
        // fifth call makes it 5 and the result true, until timetablePromptHidden stores false.
        return (preferences.getBoolean(SHOW_TIMETABLE_PROMPT, true)
                && (preferences.getInt(TIMES_TIMETABLE_SHOWN, 0) >= TIMES_TIMETABLE_SHOWN_TO_SHOW_PROMPT));
    }

    public boolean shouldShowExploreGpsTooltip() {
        // Negated because the stored flag records dismissal. Its false default means a fresh
        // install shows the tooltip.
        return !preferences.getBoolean(DISMISSED_EXPLORE_GPS_TOOLTIP, false);
    }

    public void dismissExploreGpsTooltip() {
        preferences.edit()
                .putBoolean(DISMISSED_EXPLORE_GPS_TOOLTIP, true)
                .apply();
    }

    /**
     * Method that must be called whenever timetable is shown
     */
    public void timetableShown() {
        // The count keeps rising past the threshold and is never reset in this class.
        int currentTimetablesShown = preferences.getInt(TIMES_TIMETABLE_SHOWN, 0);
        int newTimetablesShown = currentTimetablesShown + 1;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(TIMES_TIMETABLE_SHOWN, newTimetablesShown);
        editor.apply();
    }

    /**
     * Method that must be called when timetable prompt is hidden
     */
    public void timetablePromptHidden() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHOW_TIMETABLE_PROMPT, false);
        editor.apply();
    }

    public boolean wasDestinationAlertInfoDisplayed() {
        // Defaults to false, and setDisplayedDestinationAlertInfo only ever writes true.
        return preferences.getBoolean(DESTINATION_ALERT_INFO_DISPLAYED, false);
    }

    public void setDisplayedDestinationAlertInfo() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(DESTINATION_ALERT_INFO_DISPLAYED, true);
        editor.apply();
    }

    public boolean shouldShowFavouritesWidgetPrompt() {
        return preferences.getBoolean(SHOW_FAVOURITES_WIDGET_PROMPT, true);
    }

    /**
     * Set the value for favourites widget prompt to false. "hides prompt"
     */
    public void favouritesWidgetPromptHidden() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHOW_FAVOURITES_WIDGET_PROMPT, false);
        editor.apply();
    }

    public boolean shouldShowExploreStopsPrompt() {
        // Stays true until the first stopTapped call.
        return preferences.getBoolean(SHOW_EXPLORE_STOPS_PROMPT, true);
    }

    /**
     * Method that must be called when a user taps a stop
     */
    public void stopTapped() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHOW_EXPLORE_STOPS_PROMPT, false);
        editor.apply();
    }

    public boolean shouldShowDepartureBoardPrompt() {
        return preferences.getBoolean(SHOW_DEPARTURE_BOARD_PROMPT, true);
    }

    public void departureBoardPromptShown() {
        // Cleared the first time the prompt is shown, so it appears at most once unless the app's
        // data is cleared.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHOW_DEPARTURE_BOARD_PROMPT, false);
        editor.apply();
    }
}

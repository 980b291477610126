/*
 * Tracks whether the tickets widget prompt and the add-widget button should still appear; both
 * default to true. ticketsWidgetHidden is the only writer and turns both off in a single edit.
 * After it is called, both getters return false until the stored data is cleared.
 */
package com.fensanix.puffin.util;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

public class PromptsPreferences {

    private static final String PREFERENCES_FILE = "prompts_preferences";

    private static final String SHOW_TICKETS_WIDGET_PROMPT = "SHOW_TICKETS_WIDGET_PROMPT";
    private static final String SHOW_ADD_TICKETS_WIDGET_BUTTON = "SHOW_ADD_TICKETS_WIDGET_BUTTON";

    private final SharedPreferences preferences;

    @Inject
    public PromptsPreferences(Context context) {
        // The file name is a fixed prefix plus PREFERENCES_FILE, and changing either one loses the
        // saved flags.
        preferences = context.getSharedPreferences("com.wearebase.puffin.mobileticketingui." + PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    public boolean shouldShowTicketsWidgetPrompt() {
        return preferences.getBoolean(SHOW_TICKETS_WIDGET_PROMPT, true);
    }

    public void ticketsWidgetHidden() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHOW_TICKETS_WIDGET_PROMPT, false);
        editor.putBoolean(SHOW_ADD_TICKETS_WIDGET_BUTTON, false);
        editor.apply();
    }

    public boolean shouldShowAddTicketsWidgetButton() {
        return preferences.getBoolean(SHOW_ADD_TICKETS_WIDGET_BUTTON, true);
    }

}

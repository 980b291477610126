/*
 * Stores and reads per-widget settings for the saved journey widget, keyed by widget id. The
 * readers fill in defaults when nothing is stored: wide layout, the dark theme, opacity 100 and an
 * empty journey link. Both writers first load the widget's current map, clear the stored entry,
 * and then write the merged map back, so keys they leave alone are kept.
 */
package com.fensanix.moose.ui.widget.savedjourney

import android.content.Context
import com.fensanix.framework.api.preference.BaseWidgetPreferences
import javax.inject.Inject

class SavedJourneyWidgetPreferences @Inject constructor(context: Context)
    : BaseWidgetPreferences(context, "com.wearebase.moose.mooseui.$PREFERENCES_FILE") {

    companion object {

        private const val PREFERENCES_FILE = "saved_journeys_preferences"
        private const val WIDE_LAYOUT = "WIDE_LAYOUT"
        private const val THEME = "THEME"
        private const val OPACITY = "OPACITY"
        private const val JOURNEY_HREF = "JOURNEY_HREF"
        const val THEME_DARK = 0
        const val THEME_LIGHT = 1
    }

    fun isWideLayout(widgetId: Int): Boolean {
        // Wide layout is stored as the text "true" or "false", not as a Boolean, and a missing
        // value reads as true.
        val isWideLayout: String = getValues(widgetId)[WIDE_LAYOUT] as String? ?: true.toString()
        return isWideLayout.toBoolean()
    }

    fun getTheme(widgetId: Int): Int = getValues(widgetId)[THEME] as Int? ?: THEME_DARK

    fun getOpacity(widgetId: Int): Int = getValues(widgetId)[OPACITY] as Int? ?: 100

    fun getJourneyLink(widgetId: Int): String = getValues(widgetId)[JOURNEY_HREF] as String? ?: ""

    fun setWideLayout(widgetId: Int, wideLayout: Boolean) {
        val values = getValues(widgetId)
        // The values are loaded before the delete, so the map written back still holds every
        // earlier key plus the changed one.
        delete(widgetId)
        values[WIDE_LAYOUT] = wideLayout.toString()
        this.setValues(widgetId, values)
    }

    /**
     * Theme, opacity and link are saved in a single write, so a configured widget never has only
     * part of its settings stored.
     */
    fun setConfiguration(widgetId: Int, theme: Int, opacity: Int, href: String) {
        val values = getValues(widgetId)
        delete(widgetId)
        values[THEME] = theme
        values[OPACITY] = opacity
        values[JOURNEY_HREF] = href
        this.setValues(widgetId, values)
    }
}

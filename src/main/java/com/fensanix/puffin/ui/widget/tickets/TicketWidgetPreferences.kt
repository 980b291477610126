/*
 * Keeps per-widget ticket widget settings (a wide-layout flag, a theme and an opacity) in a
 * BaseWidgetPreferences map keyed by widget id. Each getter falls back to a default when the key
 * is missing. Each setter reads the whole map, deletes the stored entry and writes the edited map
 * back, so keys it does not touch survive.
 */
package com.fensanix.puffin.ui.widget.tickets

import android.content.Context
import com.fensanix.framework.api.preference.BaseWidgetPreferences
import javax.inject.Inject

class TicketWidgetPreferences @Inject constructor(
    context: Context
) : BaseWidgetPreferences(context, "com.wearebase.puffin.mobileticketingui.$PREFERENCES_FILE") {

    fun isWideLayout(widgetId: Int): Boolean {
        val preferences = getValues(widgetId)
        // Stored as a string; a missing value reads as true.
        return (preferences[WIDE_LAYOUT] as String? ?: "true").toBoolean()
    }

    fun getTheme(widgetId: Int): Int {
        val preferences = getValues(widgetId)
        // A missing theme reads as 0, which is THEME_DARK; a missing opacity reads as 100.
        return preferences[THEME] as Int? ?: 0
    }

    fun getOpacity(widgetId: Int): Int {
        val preferences = getValues(widgetId)
        return preferences[OPACITY] as Int? ?: 100
    }

    fun setWideLayout(widgetId: Int, wideLayout: Boolean) {
        val preferences = getValues(widgetId)
        // The map is read before the delete, so writing it back with one key changed keeps the
        // other settings.
        delete(widgetId)
        preferences[WIDE_LAYOUT] = wideLayout.toString()
        setValues(widgetId, preferences)
    }

    fun setConfiguration(widgetId: Int, theme: Int, opacity: Int) {
        val preferences = getValues(widgetId)
        delete(widgetId)
        preferences[THEME] = theme
        preferences[OPACITY] = opacity
        setValues(widgetId, preferences)
    }

    companion object {

        private const val PREFERENCES_FILE =
            "ticket_widget_preferences"

        private const val WIDE_LAYOUT =
            "WIDE_LAYOUT"

        private const val THEME =
            "THEME"

        const val THEME_DARK =
            0

        const val THEME_LIGHT =
            1

        private const val OPACITY =
            "OPACITY"
    }
}

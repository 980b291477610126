/*
 * Stores and reads per-widget settings for the favourite timetable widget, keyed by widget id. The
 * readers return defaults when nothing is stored: wide layout, the dark theme, opacity 100, and an
 * empty title and link. The writers load the widget's current map, clear the stored entry, and
 * write the merged map back, so keys they leave alone are kept.
 */
package com.fensanix.moose.ui.widget.timetable

import android.content.Context
import com.fensanix.framework.api.preference.BaseWidgetPreferences
import javax.inject.Inject

class FavouriteTimetableWidgetPreferences @Inject constructor(context: Context) : BaseWidgetPreferences(context, "com.wearebase.moose.mooseui.$PREFERENCES_FILE") {

    companion object {

        private const val PREFERENCES_FILE = "favourite_timetable_widget_preferences"
        private const val WIDE_LAYOUT = "WIDE_LAYOUT"
        private const val THEME = "THEME"
        private const val OPACITY = "OPACITY"
        /**
         * The title is stored under the key "LINE_NAME", so existing stored titles can only be
         * read back through that key.
         */
        private const val LINE_TITLE = "LINE_NAME"
        private const val LINE_HREF = "LINE_HREF"
        const val THEME_DARK = 0
        const val THEME_LIGHT = 1
    }

    fun isWideLayout(widgetId: Int): Boolean {
        // Wide layout is stored as the text "true" or "false", and a missing value reads as true.
        val isWideLayout: String = getValues(widgetId)[WIDE_LAYOUT] as String? ?: true.toString()
        return isWideLayout.toBoolean()
    }

    fun getTheme(widgetId: Int): Int = getValues(widgetId)[THEME] as Int? ?: THEME_DARK

    fun getOpacity(widgetId: Int): Int = getValues(widgetId)[OPACITY] as Int? ?: 100

    fun getLineTitle(widgetId: Int): String {
        val lineTitle = getValues(widgetId)[LINE_TITLE] as String?
        return lineTitle ?: ""
    }

    fun getLineLink(widgetId: Int): String {
        val lineLink = getValues(widgetId)[LINE_HREF] as String?
        return lineLink ?: ""
    }

    fun setWideLayout(widgetId: Int, wideLayout: Boolean) {
        val values = getValues(widgetId)
        // The map is loaded before the delete, so writing it back restores the other keys
        // alongside the new layout flag.
        delete(widgetId)
        values[WIDE_LAYOUT] = wideLayout.toString()
        this.setValues(widgetId, values)
    }

    /**
     * Theme, opacity, title and href are written together in one setValues call, on top of
     * whatever keys were already stored.
     */
    fun setConfiguration(widgetId: Int, theme: Int, opacity: Int, title: String, href: String) {
        val values = getValues(widgetId)
        delete(widgetId)
        values[THEME] = theme
        values[OPACITY] = opacity
        values[LINE_TITLE] = title
        values[LINE_HREF] = href
        this.setValues(widgetId, values)
    }
}

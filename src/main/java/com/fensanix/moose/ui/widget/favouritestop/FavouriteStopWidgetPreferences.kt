package com.fensanix.moose.ui.widget.favouritestop

import android.content.Context
import com.fensanix.framework.api.preference.BaseWidgetPreferences
import javax.inject.Inject

/**
 * Per-widget settings for the favourite stop widget, in the same storage pattern as the other
 * widgets but in its own preferences file.
 */
class FavouriteStopWidgetPreferences @Inject constructor(context: Context) : BaseWidgetPreferences(context, "com.wearebase.moose.mooseui.$PREFERENCES_FILE") {

    companion object {

        private const val PREFERENCES_FILE = "favourite_stop_widget_preferences"
        private const val THEME = "THEME"
        private const val OPACITY = "OPACITY"
        private const val STOP_NAME = "STOP_NAME"
        private const val STOP_HREF = "STOP_HREF"
        private const val STOP_TYPE = "STOP_TYPE"
        const val THEME_DARK = 0
        const val THEME_LIGHT = 1
    }

    fun getTheme(widgetId: Int): Int = getValues(widgetId)[THEME] as Int? ?: THEME_DARK

    /**
     * Opacity is a percentage, 100 when unset.
     */
    fun getOpacity(widgetId: Int): Int = getValues(widgetId)[OPACITY] as Int? ?: 100

    /**
     * Empty when the widget was never configured.
     */
    fun getStopName(widgetId: Int): String = getValues(widgetId)[STOP_NAME] as String? ?: ""

    fun getStopHref(widgetId: Int): String = getValues(widgetId)[STOP_HREF] as String? ?: ""

    fun getStopType(widgetId: Int): String = getValues(widgetId)[STOP_TYPE] as String? ?: ""

    /**
     * The style index is the position in the style list: 0 dark, 1 light.
     */
    fun setConfiguration(appWidgetId: Int, styleIndex: Int, opacity: Int, stopName: String, stopHref: String, stopType: String) {
        val values = getValues(appWidgetId)
        delete(appWidgetId)
        values[THEME] = styleIndex
        values[OPACITY] = opacity
        values[STOP_NAME] = stopName
        values[STOP_HREF] = stopHref
        values[STOP_TYPE] = stopType
        this.setValues(appWidgetId, values)
    }
}

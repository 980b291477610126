/*
 * Records whether the navigation drawer has been launched before, in its own preferences file.
 * isFirstLaunch reads true until firstLaunch stores false, and clear empties the file, which makes
 * the next read count as a first launch again.
 */
package com.fensanix.framework.api.preference

import android.content.Context
import android.content.SharedPreferences

import javax.inject.Inject

class NavigationDrawerPreferences @Inject constructor(context: Context) {

    private companion object {

        const val PREFERENCES_FILE = "navigation_drawer_preferences"

        const val FIRST_LAUNCH = "FIRST_LAUNCH"

    }

    private val preferences: SharedPreferences by lazy { createPreferences(context, PREFERENCES_FILE) }

    fun isFirstLaunch() = preferences.getBoolean(FIRST_LAUNCH, true)

    fun firstLaunch() = with(preferences.edit()) {
        putBoolean(FIRST_LAUNCH, false)
        apply()
    }

    fun clear() = with (preferences.edit()) {
        clear()
        apply()
    }

}

/*
 * Stores a pending snackbar message with its positive flag, and a logout-prompt marker, in a
 * private preferences file that createPreferences opens lazily on first access. Callers write with
 * addSnackbarText or addLogoutPrompt and read the values back later. clear removes every key in
 * the file.
 */
package com.fensanix.framework.api.preference

import android.content.Context
import android.content.SharedPreferences

import javax.inject.Inject

class BaseFrameworkPreferences @Inject constructor(context: Context) {

    private companion object {

        const val PREFERENCES_FILE = "framework_preferences"

        const val SNACKBAR_TEXT = "SNACKBAR_TEXT"
        const val SNACKBAR_POSITIVE = "SNACKBAR_POSITIVE"
        const val LOGOUT_PROMPT = "LOGOUT_PROMPT"

    }

    private val preferences: SharedPreferences by lazy { createPreferences(context, PREFERENCES_FILE) }

    fun addSnackbarText(snackbarText: String, positive: Boolean) = with(preferences.edit()) {
        putString(SNACKBAR_TEXT, snackbarText)
        putBoolean(SNACKBAR_POSITIVE, positive)
        apply()
    }

    fun getSnackbarText() = preferences.getString(SNACKBAR_TEXT, "") ?: ""

    fun getSnackbarPositive() = preferences.getBoolean(SNACKBAR_POSITIVE, false)

    fun addLogoutPrompt() = preferences.edit().putBoolean(LOGOUT_PROMPT, true).apply()

    /**
     * Only the key's presence is checked, not its value, so this stays true until clear removes
     * the key.
     */
    fun shouldShowLogoutPrompt() = preferences.contains(LOGOUT_PROMPT)

    fun clear() = with(preferences.edit()) {
        clear()
        apply()
    }

}

package com.fensanix.features.terms.api.preference

import android.content.Context
import android.content.SharedPreferences
import javax.inject.Inject
import javax.inject.Singleton

/**
 * A singleton which holds the terms of service version accepted by the user
 */
@Singleton
class TermsPreference @Inject constructor(
    val context: Context
) {

    private val preferences: SharedPreferences by lazy {
        // Changing this file name would lose acceptances already stored on devices.
        context.getSharedPreferences("com.wearebase.arctic.terms.$PREFERENCES_FILE", Context.MODE_PRIVATE)
    }

    val accepted: Boolean
        get() = preferences.getBoolean(TERMS_ACCEPTED, false)

    val version: String
        get() = preferences.getString(TERMS_VERSION, "") ?: ""

    /**
     * @param termsVersion The version of the terms and conditions that the user accepted.
     */
    fun accept(termsVersion: String = "") {
        // apply() writes to disk in the background, but accepted and version see the new values at
        // once.
        with(preferences.edit()) {
            putBoolean(TERMS_ACCEPTED, true)
            putString(TERMS_VERSION, termsVersion)
            apply()
        }
    }

    fun clear() {
        with(preferences.edit()) {
            // Removes both keys, so accepted reads false again until the next accept().
            clear()
            apply()
        }
    }

    companion object {
        private const val PREFERENCES_FILE = "terms_preferences"
        private const val TERMS_VERSION = "TERMS_VERSION"
        private const val TERMS_ACCEPTED = "TERMS_ACCEPTED"
    }
}

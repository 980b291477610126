/*
 * Stores the OAuth access and refresh tokens, plus the signed-in user's email and id, in a private
 * SharedPreferences file, each exposed as a read/write string property. A missing key reads back
 * as an empty string, never null. Each setter writes one key in its own edit block, which by
 * default applies the change asynchronously.
 */
package com.fensanix.api.preference

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class OAuthTokenPreference @Inject constructor(private val context: Context) {
    /**
     * The preferences file is opened lazily on the first property access, so building the
     * singleton does no disk work.
     */
    private val prefs by lazy {
        context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
    }

    var accessToken: String
        get() = prefs.getString(SHARED_PREFS_ACCESS_TOKEN, "") ?: ""
        set(value) = prefs.edit { putString(SHARED_PREFS_ACCESS_TOKEN, value) }
    var refreshToken: String
        get() = prefs.getString(SHARED_PREFS_REFRESH_TOKEN, "") ?: ""
        set(value) = prefs.edit { putString(SHARED_PREFS_REFRESH_TOKEN, value) }
    var userEmail: String
        get() = prefs.getString(SHARED_PREFS_USER_EMAIL, "") ?: ""
        set(value) = prefs.edit { putString(SHARED_PREFS_USER_EMAIL, value) }
    var userId: String
        get() = prefs.getString(SHARED_PREFS_USER_ID, "") ?: ""
        set(value) = prefs.edit { putString(SHARED_PREFS_USER_ID, value) }

    /**
     * Needs both the access token and the user id to be non-blank; the refresh token and email are
     * not checked. For example, token "abc" with an empty user id gives false.
     */
    fun isLoggedIn(): Boolean {
        return accessToken.isNotBlank() && userId.isNotBlank()
    }

    /**
     * Removes every key in this preferences file, not only the four defined below.
     */
    fun clear() {
        prefs.edit { clear() }
    }

    companion object {
        private const val SHARED_PREFS_NAME =
            "com.wearebase.puffin.userapi.shared_preferences"
        private const val SHARED_PREFS_ACCESS_TOKEN = "access_token"
        private const val SHARED_PREFS_REFRESH_TOKEN = "refresh_token"
        private const val SHARED_PREFS_USER_EMAIL = "user_email"
        private const val SHARED_PREFS_USER_ID = "user_id"
    }
}

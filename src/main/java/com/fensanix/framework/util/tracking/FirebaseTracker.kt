/*
 * Sends analytics events, screen views and user properties to Firebase Analytics, and copies the
 * user id and config version into Crashlytics custom keys. One shared instance lives in the
 * companion object, and the Context-taking getInstance must run before the argument-less one that
 * Tracker relies on. init clears and then sets user-level values. trackEvent turns a property map
 * into a Bundle, and the currentPage overloads reduce an Activity or Fragment to a screen_view
 * event.
 */
package com.fensanix.framework.util.tracking

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.fensanix.config.ConfigLoader
import com.fensanix.framework.di.FrameworkConstants
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlin.jvm.JvmStatic

/**
 * Firebase tracking implementation. DO NOT ACCESS THIS CLASS DIRECTLY, USE THE `Tracker` CLASS
 * INSTEAD!
 */
class FirebaseTracker(private val context: Context) {
    companion object {
        /**
         * Holds the one instance; only the Context-taking getInstance sets it.
         */
        private var _instance: FirebaseTracker? = null

        // Creates the shared instance on first use
        @JvmStatic
        fun getInstance(arg: Context): FirebaseTracker {
            // Only the first call creates the instance, so any Context passed later is ignored and
            // the analytics client stays bound to the first one.
            if (_instance == null) {
                _instance = FirebaseTracker(arg)
            }
            return _instance!!
        }

        /**
         * Requires getInstance(Context) to have run earlier; before that the !! throws
         * NullPointerException.
         */
        @JvmStatic
        fun getInstance(): FirebaseTracker {
            return _instance!!
        }
    }

    private var tracker: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    /**
     * Fetched on every access rather than stored; null when getInstance throws, which turns each
     * crasher?. call below into a no-op.
     */
    private val crasher: FirebaseCrashlytics?
        get() {
            return try {
                FirebaseCrashlytics.getInstance()
            } catch (e: Exception) {
                null
            }
        }

    fun init() {
        // Prepare initial values from current user
        val uid = FrameworkConstants.userId.invoke() ?: ""
        val ugrp = FrameworkConstants.userGroup.invoke() ?: ""

        // Clear current tracker values for this user
        tracker.setUserId(null)
        // Clearing first means a later call with no uid or group removes the previous user's
        // values instead of keeping them.
        tracker.setUserProperty(Param.UID, null)
        tracker.setUserProperty("ugrp", null)
        crasher?.setCustomKey(Param.UID, "")

        // Save uid to user
        if (uid.isNotEmpty()) {
            tracker.setUserId(uid)
            tracker.setUserProperty(Param.UID, uid)
            crasher?.setCustomKey(Param.UID, uid)
        }

        // Save ugrp to user
        if (ugrp.isNotEmpty()) {
            tracker.setUserProperty("ugrp", ugrp)
        }

        // Any exception while reading the config version is swallowed, leaving config_version as
        // it was before this call.
        try {
            tracker.setUserProperty("config_version", ConfigLoader.instance.config.version.toString())
            crasher?.setCustomKey("config_version", ConfigLoader.instance.config.version.toString())
        } catch (e: Exception) {}

    }


    fun logException(e: Exception): Unit? = crasher?.recordException(e)

    /**
     * Only Double, String and Int values reach the Bundle. Nulls, empty strings and a current_page
     * of "null" are skipped, and other types such as Long or Boolean fall through the when.
     * Example: {current_page: "null", item_id: "", time_offset: 120, x: 1L} logs only time_offset
     * = 120.
     */
    fun trackEvent(eventType: String, eventProperties: Map<String, Any?>) {
        val bundle = Bundle()
        for ((key, value) in eventProperties) {
            value ?: continue
            if ((value is String && value.isEmpty()) || (key == Param.CURRENT_PAGE && (value == "null" || value == ""))) {
                continue
            }
            when(value) {
                is Double -> bundle.putDouble(key, value)
                is String -> bundle.putString(key, value.toString())
                is Int -> bundle.putInt(key, value)
            }
        }

        tracker.logEvent(eventType, bundle)
    }

    /**
     * Null, blank or literal "null" page names log nothing.
     */
    fun currentPage(activity: Activity, pageName: String?) {
        pageName ?: return
        if (pageName.isBlank() || pageName == "null") {
            return
        }

        // The screen_view event and its parameters by name: firebase-analytics 17.4 has no
        // constants for them yet.
        val bundle = Bundle().apply {
            putString("screen_name", pageName)
            putString("screen_class", activity.javaClass.simpleName)
        }

        tracker.logEvent("screen_view", bundle)
    }

    /**
     * The activity title is the page name; a null title logs nothing.
     */
    fun currentPage(activity: Activity) {
        val page = activity.title

        page?.let {
            currentPage(activity, page?.toString())
        }
    }

    fun currentPage(fragment: Fragment) {
        // requireActivity throws IllegalStateException when the fragment is not attached.
        val activity = fragment.requireActivity()
        currentPage(activity)
    }

    /**
     * Event names.
     */
    object Event {
        const val SHOWED_CONTENT = "showed_content"
        const val SHOWED_NOTIFICATION = "showed_notification"
        const val GRANT_PERMISSION = "grant_permission"
        const val REMOVED_PAYMENT_INFO = "removed_payment_info"
    }

    /**
     * Param names.
     */
    object Param {
        const val ACTION = "action"
        const val CURRENT_PAGE = "current_page"

        const val DISRUPTION_ID = "disruption_id"
        const val TICKET_ID = "ticket_id"
        const val TICKET_NAME = "ticket_name"
        const val STOP_ATCO = "stop_atco"
        const val STOP_NAME = "stop_name"

        const val TIMEZONE = "timezone"
        const val TIME_OFFSET = "time_offset"

        const val DATE = "date"
        const val HREF = "href"
        const val LINE_ID = "line_id"
        const val SELECTED_DATE = "selected_date"
        const val SELECTED_ITEM = "selected_item"
        const val SELECTED_ITEM_POSITION = "selected_item_position"
        const val STATUS = "status"

        const val WIDGET_TYPE = "widget_type"
        const val FROM_FAVOURITE = "from_favourite"
        const val FROM_LOCATION = "from_location"
        const val TO_LOCATION = "to_location"
        const val UID = "uid"
        const val ENABLED = "enabled"
        const val ERROR = "error"
        const val LANG_CODE = "lang_code"
    }
}

/*
 * Holds process-wide settings that the app must assign before the framework reads them. Reading a
 * lateinit field before it is set throws UninitializedPropertyAccessException. Setting
 * highlightMenuIcon pushes the new value to highlightObserver.
 */
package com.fensanix.framework.di

import android.app.Activity
import com.fensanix.framework.util.tracking.FirebaseTracker
import okhttp3.Interceptor

object FrameworkConstants {
    @JvmStatic
    lateinit var launchActivity: Class<out Activity>
    @JvmStatic
    var apiUrl: String = ""
    @JvmStatic
    var configUrl: String = ""
    val interceptors = ArrayList<Interceptor>()

    /**
     * These are stored as functions, so each read calls them and gets the current value; by
     * default they return an empty string.
     */
    var userId: (() -> String) = { "" }
    var userGroup: (() -> String) = { "" }
    var otherInfo: (() -> String) = { "" }
    var feedbackMap: (() -> HashMap<String, String>) = { HashMap() }

    @JvmStatic
    var defaultTracker: FirebaseTracker? = null
    @JvmStatic
    lateinit var buildName: String

    @JvmStatic
    var highlightObserver: ((shouldHighlight: Boolean) -> Unit)? = null

    // Setting the value notifies the registered observer
    @JvmStatic
    var highlightMenuIcon: Boolean = false
        set(value) {
            // The field is written before the observer runs, and the observer fires even when the
            // value is unchanged.
            field = value
            highlightObserver?.invoke(field)
        }
}

/*
 * Builds the feedback form URL by adding referral, OS, timestamp, device name and device id
 * entries to the map from FrameworkConstants.feedbackMap, then appending every entry of that map
 * as a query parameter to the configured Android feedback URL. openFeedbackForm passes the
 * finished string to openUrl.
 */
package com.fensanix.framework.util.feedback

import android.content.Context
import android.net.Uri
import android.os.Build

import com.fensanix.config.ConfigLoader
import com.fensanix.framework.di.FrameworkConstants
// Aliased: Context has a member getDeviceId() (API 34) that would win over the extension.
import com.fensanix.framework.util.getDeviceId as getAndroidId
import com.fensanix.framework.util.openUrl

object FeedbackUtils {
    private const val GOOGLE_PLAY_URL = "market://details?id="
    private const val GOOGLE_PLAY_URL_FALLBACK = "https://play.google.com/store/apps/details?id="

    private val deviceName: String
    get() {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL

        return when {
            // The check is case-sensitive: "Pixel 7" from "Google" becomes "Google Pixel 7", while
            // model "Google Pixel" with manufacturer "Google" stays "Google Pixel".
            model.startsWith(manufacturer) -> model.capitalize()
            else -> manufacturer.capitalize() + " " + model
        }
    }

    @JvmStatic
    fun createFeedbackUrl(context: Context, referral: String, additional: String = ""): String {
        // These puts replace any value the map already holds under the same keys, so these entries
        // always win over defaults.
        val feedbackMap = FrameworkConstants.feedbackMap.invoke()
        feedbackMap.apply {
            put("referral", referral)
            put("additional", additional)
            put("os_type", "Android")
            put("os_version", Build.VERSION.RELEASE)
            // Whole seconds, truncated: 1700000123456 ms gives "1700000123".
            put("timestamp", "${System.currentTimeMillis() / 1000L}")
            put("device_name", deviceName)
            put("device_id", context.getAndroidId())
        }

        val builder = Uri.parse(ConfigLoader.getInstance().config.api.feedbackUrl.android).buildUpon()

        // Parameters follow the map's key order; if appending throws, the remaining keys are
        // dropped and the partly built URL is still returned.
        try {
            for (key in feedbackMap.keys) {
                builder.appendQueryParameter(key, feedbackMap[key])
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return builder.toString()
    }

    @JvmStatic
    fun openFeedbackForm(context: Context, referral: String, additional: String = "") {
        createFeedbackUrl(context, referral, additional).openUrl(context)
    }
}

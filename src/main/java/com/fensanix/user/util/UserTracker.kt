/*
 * Sends user-interface analytics events to FirebaseTracker. Each tapped* method builds a
 * select_content event with a button label and the current activity title, then passes it through
 * checkAndSend. checkAndSend sends the event only when the stored terms acceptance allows it.
 * currentPage calls the tracker directly, with no terms check.
 */
package com.fensanix.user.util

import android.app.Activity
import android.content.Context
import com.fensanix.features.terms.api.preference.TermsPreference
import com.fensanix.framework.util.T
import com.fensanix.framework.util.tracking.FirebaseTracker
import kotlin.jvm.JvmStatic

object UserTracker {

    @JvmStatic
    fun currentPage(activity: Activity) {
        FirebaseTracker.getInstance().currentPage(activity)
    }

    /**
     * Consent is read from TermsPreference only when a context is given. A null context counts as
     * accepted, so trackLoginAttempt's events and tapped* calls made with a null activity are
     * always sent.
     */
    fun checkAndSend(context: Context?, type: String, properties: Map <String, Any?>) {
        val accepted = context?.run { TermsPreference(context).accepted } ?: true
        if (accepted) {
            FirebaseTracker.getInstance().trackEvent(type, properties)
        }
    }

    @JvmStatic
    fun tappedExistingAccount(activity: Activity) {
        val properties = mapOf(
            Pair("content_type", "Button press"),
            Pair("item_id", "Existing account"),
            Pair("current_page", activity.title)
        )
        checkAndSend(activity, "select_content", properties)
    }

    @JvmStatic
    fun tappedForgotPassword(activity: Activity?) {
        val properties = mapOf(
            Pair("content_type", "Button press"),
            Pair("item_id", "Forgot password"),
            Pair("current_page", activity?.title ?: "")
        )
        checkAndSend(activity, "select_content", properties)
    }

    @JvmStatic
    fun tappedPasswordReset(activity: Activity?) {
        val properties = mapOf(
            Pair("content_type", "Button press"),
            Pair("item_id", "Reset request"),
            Pair("current_page", activity?.title ?: "")
        )
        checkAndSend(activity, "select_content", properties)
    }

    @JvmStatic
    fun tappedCreateAccount(activity: Activity?) {
        val properties = mapOf(
            Pair("content_type", "Button press"),
            Pair("item_id", "Create account"),
            Pair("current_page", activity?.title ?: "")
        )
        checkAndSend(activity, "select_content", properties)
    }

    @JvmStatic
    fun tappedTermsAccepted(activity: Activity) {
        val properties = mapOf(
            Pair("content_type", "Button press"),
            Pair("item_id", "Accepted terms"),
            Pair("current_page", activity.title)
        )
        checkAndSend(activity, "select_content", properties)
    }

    @JvmStatic
    fun trackLoginAttempt(success: Boolean, userId: String) {
        checkAndSend(
            null,
            "login",
            mapOf(Pair("method", success.T("Success") ?: "Failure"), Pair("uid", userId))
        )
    }
}

/*
 * Sends analytics to the shared FirebaseTracker. One method reports the current page, and two log
 * "select_content" events. Each event carries a content type and the activity's title as the page,
 * plus either the button tapped or whether an NFC card read succeeded.
 */
package com.fensanix.cardcheck.ui

import android.app.Activity

import com.fensanix.framework.util.tracking.FirebaseTracker

object Tracker {

    @JvmStatic fun currentPage(activity: Activity) {
        FirebaseTracker.getInstance().currentPage(activity)
    }

    @JvmStatic fun tappedEnableNfcButton(activity: Activity) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Button press",
                "item_id" to "Enable NFC",
                "current_page" to activity.title
            )
        )
    }

    @JvmStatic fun nfcCardStatus(activity: Activity, status : Boolean) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "NFC card read",
                "status" to status,
                "current_page" to activity.title
            )
        )
    }
}

/*
 * Gives each tracked user action its own function, so callers never build Firebase parameter maps
 * themselves. Every function fetches the shared FirebaseTracker with the argument-less
 * getInstance, so FirebaseTracker.getInstance(Context) must have run before any of them. Each one
 * passes an event name and a parameter map to trackEvent or, for page views, to currentPage. Most
 * actions log SELECT_CONTENT events told apart by CONTENT_TYPE and ITEM_ID, and the feedback
 * prompt uses the custom SHOWED_CONTENT event instead. Each map also carries the current page so
 * events can be grouped by screen.
 */
package com.fensanix.framework.util.tracking

import android.app.Activity
import android.content.Context

import com.fensanix.framework.util.title
import com.google.firebase.analytics.FirebaseAnalytics

import kotlin.jvm.JvmStatic

/**
 * Tracking component to attach various events.
 * Please add new events as functions instead of accessing the implementation directly.
 */
object Tracker {
    /**
     * Tracks a page view event.
     */
    @JvmStatic fun currentPage(activity: Activity) {
        // Logs a screen_view named after the activity title; nothing is sent when the title is
        // null, blank or "null".
        FirebaseTracker.getInstance().currentPage(activity)
    }

    /**
     * Taps the open app store item.
     */
    @JvmStatic fun tappedOpenAppStore(context: Context?) {
        // Both labels are constant, so calls differ only in the current page value.
        FirebaseTracker.getInstance().trackEvent(
            FirebaseAnalytics.Event.SELECT_CONTENT,
            mapOf(
                FirebaseAnalytics.Param.CONTENT_TYPE to "Opened external app",
                FirebaseAnalytics.Param.ITEM_ID to "Google play",
                FirebaseTracker.Param.CURRENT_PAGE to context.title
            )
        )
    }

    // Inline feedback events

    /**
     * Taps any of the yes/no/neutral feedback options.
     */
    @JvmStatic fun tappedInlineFeedback(context: Context?) {
        // Shares CONTENT_TYPE "Button press" with tappedDateTimeSetting; the ITEM_ID "Inline
        // feedback" tells them apart.
        FirebaseTracker.getInstance().trackEvent(
            FirebaseAnalytics.Event.SELECT_CONTENT,
            mapOf(
                FirebaseAnalytics.Param.CONTENT_TYPE to "Button press",
                FirebaseAnalytics.Param.ITEM_ID to "Inline feedback",
                FirebaseTracker.Param.CURRENT_PAGE to context.title
            )
        )
    }

    /**
     * Shows inline feedback item.
     */
    @JvmStatic fun showedFeedbackPrompt(context: Context?) {
        // Carries no ITEM_ID, and its event name is the app's own SHOWED_CONTENT rather than
        // SELECT_CONTENT.
        FirebaseTracker.getInstance().trackEvent(
            FirebaseTracker.Event.SHOWED_CONTENT,
            mapOf(
                FirebaseAnalytics.Param.CONTENT_TYPE to "Inline feedback",
                FirebaseTracker.Param.CURRENT_PAGE to context.title
            )
        )
    }

    /**
     * Tap Yes feedback option.
     */
    @JvmStatic fun tappedFeedbackPositive(context: Context?) {
        // The four feedback option events share CONTENT_TYPE "Inline feedback" and differ only in
        // ITEM_ID: Positive, Negative, Neutral or Not now.
        FirebaseTracker.getInstance().trackEvent(
            FirebaseAnalytics.Event.SELECT_CONTENT,
            mapOf(
                FirebaseAnalytics.Param.CONTENT_TYPE to "Inline feedback",
                FirebaseAnalytics.Param.ITEM_ID to "Positive",
                FirebaseTracker.Param.CURRENT_PAGE to context.title
            )
        )
    }

    /**
     * Tap No feedback option.
     */
    @JvmStatic fun tappedFeedbackNegative(context: Context?) {
        FirebaseTracker.getInstance().trackEvent(
            FirebaseAnalytics.Event.SELECT_CONTENT,
            mapOf(
                FirebaseAnalytics.Param.CONTENT_TYPE to "Inline feedback",
                FirebaseAnalytics.Param.ITEM_ID to "Negative",
                FirebaseTracker.Param.CURRENT_PAGE to context.title
            )
        )
    }

    /**
     * Tap Neutral feedback option.
     */
    @JvmStatic fun tappedFeedbackNeutral(context: Context?) {
        FirebaseTracker.getInstance().trackEvent(
            FirebaseAnalytics.Event.SELECT_CONTENT,
            mapOf(
                FirebaseAnalytics.Param.CONTENT_TYPE to "Inline feedback",
                FirebaseAnalytics.Param.ITEM_ID to "Neutral",
                FirebaseTracker.Param.CURRENT_PAGE to context.title
            )
        )
    }

    /**
     * Tap Not Now feedback option.
     */
    @JvmStatic fun tappedFeedbackNotNow(context: Context?) {
        FirebaseTracker.getInstance().trackEvent(
            FirebaseAnalytics.Event.SELECT_CONTENT,
            mapOf(
                FirebaseAnalytics.Param.CONTENT_TYPE to "Inline feedback",
                FirebaseAnalytics.Param.ITEM_ID to "Not now",
                FirebaseTracker.Param.CURRENT_PAGE to context.title
            )
        )
    }

    /**
     * Tap about item.
     */
    @JvmStatic fun tappedAboutItem(context: Context?, itemTitle: String) {
        // itemTitle goes in as ITEM_ID; trackEvent drops an empty title, so the event then holds
        // only its content type and page.
        FirebaseTracker.getInstance().trackEvent(
            FirebaseAnalytics.Event.SELECT_CONTENT,
            mapOf(
                FirebaseAnalytics.Param.CONTENT_TYPE to "About item pressed",
                FirebaseAnalytics.Param.ITEM_ID to itemTitle,
                FirebaseTracker.Param.CURRENT_PAGE to context.title
            )
        )
    }

    /**
     * Select navigation item.
     *
     * @param itemTitle: Title of selected navigation item.
     */
    @JvmStatic fun tappedNavigationItem(context: Context?, itemTitle: String) {
        // As with about items, the navigation title becomes ITEM_ID, and an empty one is left out
        // of the event.
        FirebaseTracker.getInstance().trackEvent(
            FirebaseAnalytics.Event.SELECT_CONTENT,
            mapOf(
                FirebaseAnalytics.Param.CONTENT_TYPE to "Navigation item pressed",
                FirebaseAnalytics.Param.ITEM_ID to itemTitle,
                FirebaseTracker.Param.CURRENT_PAGE to context.title
            )
        )
    }

    /**
     * Change initial screen selection.
     *
     * @param screenTitle: Title of selected view.
     */
    @JvmStatic fun tappedChangeInitialScreen(context: Context?, screenTitle: String) {
        // screenTitle is recorded as ITEM_ID for the selected start screen.
        FirebaseTracker.getInstance().trackEvent(
            FirebaseAnalytics.Event.SELECT_CONTENT,
            mapOf(
                FirebaseAnalytics.Param.CONTENT_TYPE to "Selected app start screen",
                FirebaseAnalytics.Param.ITEM_ID to screenTitle,
                FirebaseTracker.Param.CURRENT_PAGE to context.title
            )
        )
    }

    /**
     * Tap enable location access menu item.
     */
    @JvmStatic fun tappedPermissionMenuItem(context: Context?, screenTitle: String) {
        // Sends only CONTENT_TYPE and the page; no ITEM_ID is added to the map.
        FirebaseTracker.getInstance().trackEvent(
            FirebaseAnalytics.Event.SELECT_CONTENT,
            mapOf(
                FirebaseAnalytics.Param.CONTENT_TYPE to "Menu location permission",
                FirebaseTracker.Param.CURRENT_PAGE to context.title
            )
        )
    }

    /**
     * Select theme option.
     *
     * @param option: Theme value.
     */
    @JvmStatic fun tappedChangeTheme(context: Context?, option: String) {
        // The theme value is passed through as ITEM_ID, so the logged label is whatever string the
        // caller supplies.
        FirebaseTracker.getInstance().trackEvent(
            FirebaseAnalytics.Event.SELECT_CONTENT,
            mapOf(
                FirebaseAnalytics.Param.CONTENT_TYPE to "Selected theme option",
                FirebaseAnalytics.Param.ITEM_ID to option,
                FirebaseTracker.Param.CURRENT_PAGE to context.title
            )
        )
    }

    /**
     * Selects the date and time settings option.
     */
    @JvmStatic fun tappedDateTimeSetting(activity: Activity) {
        // Takes an Activity instead of a nullable Context, so the page value is the activity
        // title, which trackEvent keeps only when it is a non-empty String.
        FirebaseTracker.getInstance().trackEvent(
            FirebaseAnalytics.Event.SELECT_CONTENT,
            mapOf(
                FirebaseAnalytics.Param.CONTENT_TYPE to "Button press",
                FirebaseAnalytics.Param.ITEM_ID to "Date/time settings",
                FirebaseTracker.Param.CURRENT_PAGE to activity.title
            )
        )
    }

    /**
     * Show notification about invalid date/time
     */
    @JvmStatic fun showedInvalidDateTime(activity: Activity, offset: Int, timezone: String) {
        // offset is stored with putInt and timezone with putString. An empty timezone is dropped,
        // while an offset of 0 is still sent. Example: offset 0 and timezone "" leave time_offset
        // = 0 plus the content type and page.
        FirebaseTracker.getInstance().trackEvent(
            FirebaseAnalytics.Event.SELECT_CONTENT,
            mapOf(
                FirebaseAnalytics.Param.CONTENT_TYPE to "Invalid date/time",
                FirebaseTracker.Param.TIME_OFFSET to offset,
                FirebaseTracker.Param.TIMEZONE to timezone,
                FirebaseTracker.Param.CURRENT_PAGE to activity.title
            )
        )
    }
}

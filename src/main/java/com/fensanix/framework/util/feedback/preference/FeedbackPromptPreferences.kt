/*
 * Keeps feedback prompt state in SharedPreferences: flags for a left rating or left feedback, and
 * the time of the last "not now". showPrompt is true only when neither flag is set and at least
 * 168 hours have passed since that stored time. When no time is stored yet, showPrompt writes the
 * current time and returns false, so the first prompt can appear only a week after the first
 * check.
 */
package com.fensanix.framework.util.feedback.preference

import android.content.Context
import android.content.SharedPreferences

import javax.inject.Inject

import org.joda.time.DateTime
import org.joda.time.Hours

/**
 * Stores a prompt for a specific action ie. left feedback, rated, not now etc
 */
class FeedbackPromptPreferences @Inject constructor(context: Context) {

    private val preferences: SharedPreferences by lazy { context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE) }

    companion object {

        private const val PREFERENCES_FILE = "preferences"
        private const val NOT_NOT_DATE = "NOT_NOT_DATE"
        private const val LEFT_FEEDBACK = "LEFT_FEEDBACK"
        private const val LEFT_RATING = "LEFT_RATING"
        private const val COMPLETION_DATE = "COMPLETION_DATE"
        private const val MINIMUM_HOURS_BETWEEN_PROMPTS = 168 //7 days

    }

    fun showPrompt(): Boolean {
        // Short-circuits: once a rating or feedback is recorded, the timestamp check, and its
        // possible write, no longer run.
        return !completedFeedbackPrompt() && minTimeSinceLastPromptPassed()
    }

    /**
     * true sets LEFT_RATING, false sets LEFT_FEEDBACK; either one stops showPrompt for good.
     */
    fun setCompletedFeedbackPrompt(rating: Boolean) {
        with(preferences.edit()) {
            if (rating) {
                putBoolean(LEFT_RATING, true)
            } else {
                putBoolean(LEFT_FEEDBACK, true)
            }
            putLong(COMPLETION_DATE, DateTime().millis)
            apply()
        }
    }

    private fun completedFeedbackPrompt(): Boolean {
        return preferences.getBoolean(LEFT_RATING, false) || preferences.getBoolean(LEFT_FEEDBACK, false)
    }

    fun recordNotNowDate() {
        with(preferences.edit()) {
            putLong(NOT_NOT_DATE, DateTime().millis)
            apply()
        }
    }

    private fun minTimeSinceLastPromptPassed(): Boolean {
        val notNotDate = preferences.getLong(NOT_NOT_DATE, 0)
        // 0 stands for no stored date, so a missing value starts the 168-hour wait instead of
        // passing at once.
        if (notNotDate == 0L) {
            recordNotNowDate()
            return false
        } else {
            val now = DateTime()
            val last = DateTime(notNotDate)
            // Counts whole hours only: 167 hours 59 minutes gives 167 and the prompt stays hidden;
            // a stored time in the future gives a negative count, also false.
            val hoursSinceLast = Hours.hoursBetween(last, now)
            return hoursSinceLast.hours >= MINIMUM_HOURS_BETWEEN_PROMPTS
        }
    }

}

/*
 * Drives an inline feedback card in two stages. populate resets the card to the first button row
 * and wires its buttons: negative and neutral switch to a feedback stage, positive to a rating
 * stage, and not-now ends the prompt and records the dismissal time. In either second stage the
 * action button records completion in FeedbackPromptPreferences, runs actionComplete, then opens
 * the Play Store or the feedback form. Those preferences are what showPrompt reads to decide
 * whether the card appears again.
 */
package com.fensanix.framework.util.feedback.viewholder

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fensanix.framework.R
import com.fensanix.framework.util.activityName
import com.fensanix.framework.util.feedback.FeedbackUtils
import com.fensanix.framework.util.feedback.preference.FeedbackPromptPreferences
import com.fensanix.framework.util.openGooglePlay
import com.fensanix.framework.util.tracking.Tracker

/**
 * actionComplete defaults to a no-op and is replaced by bind.
 */
open class FeedbackViewHolder (itemView: View, var actionComplete: () -> Unit = {}) : RecyclerView.ViewHolder(itemView) {

    private val prompt: TextView = itemView.findViewById(R.id.feedback_prompt)
    private val buttonLayout1: LinearLayout = itemView.findViewById(R.id.feedback_button_layout1)
    private val negativeButton: Button = itemView.findViewById(R.id.feedback_negative_button)
    private val neutralButton: Button = itemView.findViewById(R.id.feedback_neutral_button)
    private val positiveButton: Button = itemView.findViewById(R.id.feedback_positive_button)
    private val buttonLayout2: LinearLayout = itemView.findViewById(R.id.feedback_button_layout2)
    private val notNowButton: Button = itemView.findViewById(R.id.feedback_not_now_button)
    private val actionButton: Button = itemView.findViewById(R.id.feedback_action_button)

    // Each holder makes its own instance, but all read the same preferences file, so state is
    // shared between holders.
    private val preferences : FeedbackPromptPreferences by lazy { FeedbackPromptPreferences(itemView.context) }

    // Listeners read actionComplete when tapped, so rebinding changes the callback for listeners
    // already set.
    fun bind(actionComplete: () -> Unit = {}) {
        this.actionComplete = actionComplete
        populate()
    }

    fun populate() {
        // Fires on every populate, so each bind counts as another showing.
        Tracker.showedFeedbackPrompt(itemView.context)

        prompt.text = itemView.context.getString(R.string.feedback_prompt_initial, itemView.context.getString(R.string.app_name))
        // Reset here because a recycled holder may still show the second stage from its last use.
        buttonLayout1.visibility = View.VISIBLE
        buttonLayout2.visibility = View.GONE
        negativeButton.setOnClickListener {
            Tracker.tappedFeedbackNegative(it.context)
            feedbackClick()
        }
        neutralButton.setOnClickListener {
            Tracker.tappedFeedbackNeutral(it.context)
            feedbackClick()
        }
        positiveButton.setOnClickListener {
            Tracker.tappedFeedbackPositive(it.context)
            ratingClick()
        }
        notNowButton.setOnClickListener {
            Tracker.tappedFeedbackNotNow(it.context)
            // The callback runs before the dismissal time is saved.
            actionComplete()
            preferences.recordNotNowDate()
        }
    }

    private fun ratingClick() {
        buttonLayout1.visibility = View.GONE
        buttonLayout2.visibility = View.VISIBLE
        prompt.setText(R.string.feedback_prompt_rate)
        actionButton.setText(R.string.feedback_action_rate_button)
        // Both stages reuse actionButton, so this replaces the feedback stage listener.
        actionButton.setOnClickListener {
            Tracker.tappedOpenAppStore(it.context)
            preferences.setCompletedFeedbackPrompt(true)
            actionComplete()
            it.context.openGooglePlay()
        }
    }

    private fun feedbackClick() {
        buttonLayout1.visibility = View.GONE
        buttonLayout2.visibility = View.VISIBLE
        prompt.setText(R.string.feedback_prompt_feedback)
        actionButton.setText(R.string.feedback_action_give_feedback_button)
        actionButton.setOnClickListener {
            Tracker.tappedInlineFeedback(it.context)
            preferences.setCompletedFeedbackPrompt(false)
            actionComplete()
            // The current activity name is sent as the referral, with no additional text.
            FeedbackUtils.openFeedbackForm(itemView.context, it.context.activityName(), "")
        }
    }

}

/*
 * Handles the feedback row in the ticket list. A tap on its button logs an inline-feedback event,
 * then opens the feedback form from the button's own context.
 */
package com.fensanix.features.tickets.ui.adapter.viewholders

import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.fensanix.framework.util.feedback.FeedbackUtils
import com.fensanix.puffin.R
import com.fensanix.puffin.util.PuffinTracker

class TicketFeedbackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val prompt = itemView.findViewById<Button>(R.id.feedback_button)

    fun bind() {
        // The listener is set on every bind; each bind replaces the previous one.
        prompt.setOnClickListener { btn ->
            (btn as Button).let {
                PuffinTracker.tappedInlineFeedback(it.context)
                FeedbackUtils.openFeedbackForm(it.context, "", "")
            }
        }
    }
}

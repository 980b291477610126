/*
 * Binds one payment method card to a list row: its text, brand icon, a status bubble or a
 * set-default button, and a delete button. Clicks go back to the owning CardListAdapter through
 * defaultCallback and deleteCallback, so the holder changes no data itself. Views are looked up
 * once, when the holder is built, and populate rebinds them for each card shown.
 */
package com.fensanix.features.cards.ui.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.features.cards.api.PaymentMethodCard
import com.fensanix.features.cards.ui.adapter.CardListAdapter
import com.fensanix.framework.util.asVisibility
import com.fensanix.framework.util.string
import com.fensanix.puffin.R
import com.fensanix.puffin.util.PuffinTracker

class CardViewHolder(val adapter: CardListAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {

  private val cardDetails = itemView.findViewById<TextView>(R.id.card_details)
  private val cardIcon = itemView.findViewById<ImageView>(R.id.card_icon)
  private val defaultButton = itemView.findViewById<TextView>(R.id.default_button)
  private val statusBubble = itemView.findViewById<TextView>(R.id.status_bubble)
  private val deleteButton = itemView.findViewById<TextView>(R.id.delete_button)

  fun populate(paymentMethodCard: PaymentMethodCard, isDefault: Boolean) {

    // INVISIBLE rather than GONE hides delete for the google-pay entry but keeps its space in the
    // layout.
    if (paymentMethodCard.id == "google-pay") {
      deleteButton.visibility = View.INVISIBLE

    } else {
      // Set back to visible because a recycled holder may still carry the hidden state from a
      // google-pay row.
      deleteButton.visibility = View.VISIBLE
    }
    cardDetails.setText(paymentMethodCard.getDisplayString(itemView.context), TextView.BufferType.SPANNABLE)
    cardIcon.setImageResource(paymentMethodCard.brand.drawable)

    // Expired wins over default: an expired default card gets the error bubble, and neither case
    // shows the set-default button.
    if (isDefault || paymentMethodCard.isExpired) {
      statusBubble.visibility = true.asVisibility()
      defaultButton.visibility = false.asVisibility()
      if (paymentMethodCard.isExpired) {
        statusBubble.setBackgroundResource(R.drawable.bubble_error)
        statusBubble.text = itemView.string(R.string.manage_card_expired)
      } else {
        statusBubble.setBackgroundResource(R.drawable.bubble_success)
        statusBubble.text = itemView.string(R.string.manage_card_default)
      }
    } else {
      defaultButton.visibility = true.asVisibility()
      statusBubble.visibility = false.asVisibility()
      defaultButton.setOnClickListener {
        PuffinTracker.paymentMethodSetAsDefault(itemView.context)
        adapter.defaultCallback(paymentMethodCard)
      }
    }

    // Reassigned on every bind so a recycled row deletes the card it shows now, not the one it
    // showed before.
    deleteButton.setOnClickListener {
      adapter.deleteCallback(paymentMethodCard)
    }
  }
}

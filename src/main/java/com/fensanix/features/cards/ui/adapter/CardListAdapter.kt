/*
 * Shows the saved cards and, when hasGooglePay is set, one extra Google Pay row after them. Each
 * row is marked as default when its id matches defaultCard. Row taps are handed back through the
 * two callbacks.
 */
package com.fensanix.features.cards.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.features.cards.api.PaymentMethodCard
import com.fensanix.features.cards.ui.adapter.viewholder.CardViewHolder
import com.fensanix.features.checkout.ui.fragment.SelectCardDialogFragment
import com.fensanix.framework.util.inflate
import com.fensanix.puffin.R

class CardListAdapter:RecyclerView.Adapter<CardViewHolder>() {

  var hasGooglePay = false

  var defaultCard: String = ""

  /**
   * The setter copies into the adapter's own list and redraws every row. Later changes to the
   * caller's list do not reach the adapter.
   */
  var items: ArrayList<PaymentMethodCard> = arrayListOf()
    set(value) {
      field.clear()
      field.addAll(value)
      notifyDataSetChanged()
    }

  var defaultCallback: (card: PaymentMethodCard) -> Unit = {}

  var deleteCallback: (card: PaymentMethodCard) -> Unit = {}

  override fun onBindViewHolder (holder: CardViewHolder, position: Int) {
    // the extra row past the saved cards is Google Pay
    val item = if (position < items.size) {
      items[position]
    }
    else {
      SelectCardDialogFragment.GOOGLE_PAY_CARD
    }

    // A lone row always counts as default. For example, one card with hasGooglePay false gives
    // itemCount 1, so that card is marked even when defaultCard is empty.
    holder.populate(item, item.id == defaultCard || itemCount == 1)
  }

  override fun onCreateViewHolder (parent: ViewGroup, viewType: Int): CardViewHolder {
    return CardViewHolder(
      this,
      parent.inflate(R.layout.list_manage_card)
    )
  }

  /**
   * For example, two cards with hasGooglePay true give 3 rows, and position 2 binds the Google Pay
   * card.
   */
  override fun getItemCount () = items.size + if (hasGooglePay) { 1 } else { 0 }

}

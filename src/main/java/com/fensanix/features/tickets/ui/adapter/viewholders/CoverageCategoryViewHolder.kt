/*
 * Shows a top-up category's title in a row. Tapping the row records a tracking event, then opens
 * the top-ups list for the category's href, passing along the gift flag.
 */
package com.fensanix.features.tickets.ui.adapter.viewholders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.features.tickets.api.TopupCategory
import com.fensanix.moose.di.MooseConstants
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import com.fensanix.puffin.util.PuffinTracker

private const val EMPTY_STRING = ""
class CoverageCategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val title = itemView.findViewById<TextView>(R.id.title)

    fun bind(category: TopupCategory, fromGift:Boolean = false, forwardTitle: String = EMPTY_STRING) {
        title.text = category.title
        // The listener is replaced on every bind, so a recycled row always opens the category it
        // currently shows.
        itemView.setOnClickListener {
            PuffinTracker.viewedTicketList(it.context, category)
            val itemIntent = it.context.puffinComponent().ticketsUiModule().createTopupsIntent(it.context, category.href, fromGift)

            // The title extra is attached only when the feature flag is on and the title is
            // non-blank, so the empty default adds nothing.
            if(MooseConstants.operatorNamesEnabled && forwardTitle.isNotBlank()){
                itemIntent.putExtra("title", forwardTitle)
            }

            it.context.startActivity(itemIntent)
        }
    }
}

/*
 * Binds a network change that has already happened. After the base reset, it shows a highlight
 * strip in the accent colour and a revert button that passes the link to the callback.
 */
package com.fensanix.features.lines.ui.adapter.viewholder

import android.view.View
import com.fensanix.api.model.Link
import com.fensanix.framework.util.resolveInt
import com.fensanix.framework.util.setVisible
import com.fensanix.moose.R

class PastNetworkChangeViewHolder(itemView: View, callback: (Link) -> Unit) : NetworkChangeViewHolder(itemView, callback) {

    override fun bind(link: Link) {
        super.bind(link)
        // The background uses the value resolveInt gives for the accent attribute in this item's
        // context.
        highlight.setBackgroundColor(R.attr.text_accent_primary.resolveInt(itemView.context))
        highlight.setVisible(true)
        revertButton.setVisible(true)
        revertButton.setOnClickListener {
            callback(link)
        }
    }
}

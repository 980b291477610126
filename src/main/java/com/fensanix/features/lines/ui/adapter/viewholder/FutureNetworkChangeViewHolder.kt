/*
 * Binds a network change that has not happened yet. It relies on the base bind to reset the views
 * first, then shows an accent-tinted information icon and a change button that passes the link to
 * the callback.
 */
package com.fensanix.features.lines.ui.adapter.viewholder

import android.view.View
import com.fensanix.api.model.Link
import com.fensanix.framework.util.getDrawable
import com.fensanix.framework.util.resolveInt
import com.fensanix.framework.util.setVisible
import com.fensanix.moose.R

class FutureNetworkChangeViewHolder(itemView: View, callback: (Link) -> Unit) : NetworkChangeViewHolder(itemView, callback) {

    override fun bind(link: Link) {
        super.bind(link)
        information.setImageDrawable(itemView.context.getDrawable(R.drawable.ic_nav_about, R.attr.text_accent_primary.resolveInt(itemView.context)))
        information.setVisible(true)
        changeButton.setVisible(true)
        // The listener is set again on every bind, so a recycled holder always reports the link it
        // currently shows.
        changeButton.setOnClickListener {
            callback(link)
        }
    }
}

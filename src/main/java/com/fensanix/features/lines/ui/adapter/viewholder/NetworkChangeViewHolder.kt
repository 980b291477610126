/*
 * Shared base for network change rows. The base bind reports an impression once per holder, fills
 * the title and description, then hides the highlight, the icon and both buttons. Subclasses call
 * super first and then show only the controls for their case. The callback is stored here but only
 * the subclasses call it, from their button listeners.
 */
package com.fensanix.features.lines.ui.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.api.model.Link
import com.fensanix.framework.util.setVisible
import com.fensanix.moose.R
import com.fensanix.moose.util.MooseTracker
import com.google.android.material.button.MaterialButton

open class NetworkChangeViewHolder(itemView: View, val callback: (Link) -> Unit) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * Never reset, so rebinding a reused holder to a different link does not report a second
     * impression.
     */
    private var tracked = false
    protected val information: ImageView = itemView.findViewById(R.id.information)
    protected val highlight: TextView = itemView.findViewById(R.id.highlight)
    protected val changeTitle: TextView = itemView.findViewById(R.id.network_change_title)
    protected val changeDescription: TextView = itemView.findViewById(R.id.network_change_description)
    protected val changeButton: MaterialButton = itemView.findViewById(R.id.network_change_button)
    protected val revertButton: MaterialButton = itemView.findViewById(R.id.network_revert_button)

    open fun bind(link: Link) {
        // Report the impression only once per holder
        if (!tracked) {
            tracked = true
            MooseTracker.showedNetworkChange(itemView.context)
        }
        changeTitle.text = link.title
        changeDescription.text = link.description
        // All optional views are hidden here so that a holder reused across the past and future
        // cases starts from a blank state.
        highlight.setVisible(false)
        information.setVisible(false)
        changeButton.setVisible(false)
        revertButton.setVisible(false)
    }
}

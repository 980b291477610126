/*
 * Binds one About row. It refreshes the AboutItem against the current context, then copies its id,
 * highlight flag, title and additional info into the views. A click handler is attached only when
 * the item carries its own listener. A tap records a tracking event, notifies the adapter's
 * listener, runs the item's handler and may ask for a snackbar.
 */
package com.fensanix.features.about.ui.adapter.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fensanix.R
import com.fensanix.api.model.AboutItem
import com.fensanix.features.about.ui.adapter.AboutAdapter
import com.fensanix.framework.util.asVisibility
import com.fensanix.framework.util.toValue
import com.fensanix.framework.util.tracking.Tracker

class AboutItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val title: TextView = itemView.findViewById(R.id.about_title)
    private val highlight: TextView = itemView.findViewById(R.id.highlight)
    private val additionalInfo: TextView = itemView.findViewById(R.id.about_additional_info)

    fun populate(aboutItem: AboutItem, listener: AboutAdapter.Listener? = null) {
        val context = itemView.context

        aboutItem.invalidate(context)

        itemView.id = aboutItem.id

        highlight.visibility = aboutItem.highlight.asVisibility()

        title.text = aboutItem.title

        // Only a non-null empty string hides the extra line; a null value takes the else branch
        // and leaves the view shown.
        if (aboutItem.additionalInfo?.isEmpty() == true) {
            additionalInfo.visibility = View.GONE
        } else {
            additionalInfo.visibility = View.VISIBLE
            additionalInfo.text = aboutItem.additionalInfo
        }
        // Holders are reused across positions, so focus and click state are reset here before this
        // item sets them.
        itemView.isFocusable = false
        itemView.isClickable = false

        val clickListener = aboutItem.listener
        if (clickListener != null) {
            itemView.isClickable = true
            itemView.isFocusable = true

            itemView.setOnClickListener {
                // The sign-out row is tracked under the fixed label "Logout"; every other row uses
                // its title.
                val label = (aboutItem.id == R.id.about_sign_out).toValue("Logout", aboutItem.title)
                Tracker.tappedAboutItem(itemView.context, label)
                listener?.itemClicked()

                clickListener.onClick(it)

                if (aboutItem.showSnackbar && aboutItem.snackbarText?.isNotEmpty() == true) {
                    listener?.showSnackbar(aboutItem.positiveSnackbar, aboutItem.snackbarText!!)
                }
            }
        }
    }
}

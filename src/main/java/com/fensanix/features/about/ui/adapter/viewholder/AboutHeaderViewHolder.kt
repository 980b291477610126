package com.fensanix.features.about.ui.adapter.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fensanix.api.model.AboutItem

class AboutHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The header layout's root view must itself be a TextView, or this cast throws.
     */
    private val title: TextView = itemView as TextView

    fun populate(aboutItem: AboutItem) {
        title.text = aboutItem.title

        // Headers are titles only and never take taps.
        itemView.isClickable = false
    }
}

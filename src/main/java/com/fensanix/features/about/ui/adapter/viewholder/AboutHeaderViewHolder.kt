package com.fensanix.features.about.ui.adapter.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fensanix.R
import com.fensanix.api.model.AboutItem

class AboutHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The header layout (list_separator_title, shared with other lists) holds the title view.
     */
    private val title: TextView = itemView.findViewById(R.id.title)

    fun populate(aboutItem: AboutItem) {
        title.text = aboutItem.title

        // Headers are titles only and never take taps.
        itemView.isClickable = false
    }
}

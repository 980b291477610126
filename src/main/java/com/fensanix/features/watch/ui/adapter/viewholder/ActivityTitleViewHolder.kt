/*
 * Holds a row that shows a single line of text, used both for section titles and, with empty text,
 * as a spacer.
 */
package com.fensanix.features.watch.ui.adapter.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.moose.R

class ActivityTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleView : TextView = itemView.findViewById(R.id.title)

    fun populate(title: String) {
        titleView.text = title
    }
}

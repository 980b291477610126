/*
 * Shows a string resource in the row's R.id.title TextView, which is looked up once when the
 * holder is made and reused on each setTitle.
 */
package com.fensanix.features.search.ui.adapter.viewholder

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.moose.R

/**
 * A section title in a list.
 */
class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val title: TextView = itemView.findViewById(R.id.title)

    fun setTitle(@StringRes titleRes: Int) {
        title.setText(titleRes)
    }
}

package com.fensanix.framework.view.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.framework.R

/**
 * A section heading row: a layout with a TextView of id section_title.
 */
class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val title: TextView = itemView.findViewById<TextView>(R.id.section_title)!!

    fun bind(text: String) {
        title.text = text
    }
}

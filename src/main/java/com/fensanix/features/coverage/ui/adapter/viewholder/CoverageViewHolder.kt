/*
 * Shows one coverage row in a RecyclerView. The row's three views are looked up once, when the
 * holder is built, and bind then fills them from a Coverage each time the row is reused.
 */
package com.fensanix.features.coverage.ui.adapter.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.features.coverage.api.Coverage
import com.fensanix.framework.util.asColourInt
import com.fensanix.framework.util.resolveColor
import com.fensanix.puffin.R

class CoverageViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        private val label: TextView = v.findViewById(R.id.coverages_label)
        private val description: TextView = v.findViewById(R.id.coverages_description)
        private val color: View = v.findViewById(R.id.coverages_color)

        fun bind(item: Coverage) {
            label.text = item.name
            description.text = item.description
            // When the coverage has no background colour, the swatch falls back to the theme's
            // accent_primary attribute, resolved with the item view's context. So a missing colour
            // still paints the swatch and never leaves a stale colour from a reused row.
            color.setBackgroundColor(
                item.colors.background?.asColourInt() ?: resolveColor(
                    R.attr.accent_primary,
                    itemView.context
                )
            )
            itemView.setOnClickListener {

            }
        }

    }

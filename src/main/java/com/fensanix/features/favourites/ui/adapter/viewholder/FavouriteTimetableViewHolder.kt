/*
 * Shows one favourite line as a row with a title built from the line and its linked lines, an
 * optional description, an optional colour strip, an optional operator name and a delete control.
 * Which optional parts appear depends on both the line's data and flags read from MooseConstants.
 * A tap logs the line and opens LineActivity by the line's self link. Delete hands the line to the
 * adapter's listener.
 */
package com.fensanix.features.favourites.ui.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fensanix.features.favourites.ui.adapter.FavouritesAdapter
import com.fensanix.features.lines.api.Line
import com.fensanix.features.lines.ui.activity.LineActivity
import com.fensanix.moose.R
import com.fensanix.moose.di.MooseConstants
import com.fensanix.moose.util.MooseTracker
import com.fensanix.moose.view.LineTextView

class FavouriteTimetableViewHolder(itemView: View, adapter: FavouritesAdapter) : FavouriteViewHolder(itemView, adapter) {

    private val lineTitle = itemView.findViewById<LineTextView>(R.id.line_title)
    private val lineDescription = itemView.findViewById<TextView>(R.id.line_description)
    private val lineColor = itemView.findViewById<View>(R.id.line_color)
    private val lineOperator = itemView.findViewById<TextView>(R.id.line_operator)
    private val deleteButton = itemView.findViewById<ImageView>(R.id.delete_button)

    fun bind(line: Line) {

        // The title list starts with the line itself, followed by its linked lines. A line with
        // two linked lines therefore gives the LineTextView three entries, with the favourite
        // first.
        val brands = arrayListOf(line)
        brands.addAll(line.links.lines)
        lineTitle.lines = brands

        lineDescription.visibility = if (line.description.isEmpty()) View.GONE else View.VISIBLE
        lineDescription.text = line.description

        with(MooseConstants) {
            // The colour strip shows only when lineColours is on and rhombusEnabled is off. Every
            // other combination hides it.
            if (lineColours && !rhombusEnabled) {
                lineColor.setBackgroundColor(line.getLineBackgroundColour(itemView.context))
                lineColor.visibility = View.VISIBLE
            } else {
                lineColor.visibility = View.GONE
            }
            if (operatorNamesEnabled) {
                if (!line.operatorName.isNullOrEmpty()) {
                    lineOperator.text = line.operatorName
                    lineOperator.visibility = View.VISIBLE
                } else {
                    lineOperator.visibility = View.GONE
                }
            } else {
                lineOperator.visibility = View.GONE
            }
        }

        itemView.setOnClickListener { view ->
            MooseTracker.tappedSingleLine(view.context, line)
            view.context.startActivity(
                    LineActivity.getIntentWithLineLink(view.context, line.links.self.href))
        }
        deleteButton.setOnClickListener { view ->
            adapter.onDeleteListener(view.context, line)
        }
    }
}

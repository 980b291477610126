/*
 * Fills one row of the lines list. Each bind sets the title from the line plus its linked lines,
 * shows the description, and marks text matching the filter. It also shows colour and operator
 * views when the global flags allow, and shows alerts for the matching disruptions. Tapping the
 * row opens the line's detail screen. Every view's visibility is set on each bind, so a recycled
 * holder keeps no state from an earlier row.
 */
package com.fensanix.features.lines.ui.adapter.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.features.disruptions.api.DisruptionAlert
import com.fensanix.features.lines.api.Line
import com.fensanix.features.lines.ui.activity.LineActivity
import com.fensanix.framework.util.highlight
import com.fensanix.framework.util.setVisible
import com.fensanix.moose.R
import com.fensanix.moose.di.MooseConstants
import com.fensanix.moose.ui.helper.DisruptionAlertHelper
import com.fensanix.moose.util.filterHref
import com.fensanix.moose.view.LineTextView

class LineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Both flags are read once, when the holder is created, so later changes to the constants do
     * not affect holders that already exist.
     */
    private val showOperatorNames = MooseConstants.operatorNamesEnabled
    private val showLineColours = MooseConstants.lineColours
    private val title: LineTextView = itemView.findViewById(R.id.line_title)
    private val description: TextView = itemView.findViewById(R.id.line_description)
    private val color: View = itemView.findViewById(R.id.line_color)
    private val alertContainer: View = itemView.findViewById(R.id.alert_container)
    private val operator: TextView = itemView.findViewById(R.id.line_operator)

    fun bind(line: Line, disruptions: ArrayList<DisruptionAlert>, filterText:String) {
        // The row's own line comes first, followed by its linked lines, in that order.
        val lines = ArrayList<Line>()
        lines.add(line)
        lines.addAll(line.links.lines)
        title.lines = lines
        // This reads back whatever text the title holds after its lines are assigned, so the
        // assignment above must come first.
        title.text = title.text.toString().highlight(filterText)
        // An empty description hides the view but its text is still set, so the reset below does
        // not depend on visibility.
        description.setVisible(line.description.isNotEmpty())
        description.text = line.description.highlight(filterText)
        // Hidden by default so that a recycled holder does not keep a colour bar when colours are
        // turned off.
        color.setVisible(false)
        if (showLineColours) {
            color.setBackgroundColor(line.getLineBackgroundColour(itemView.context))
            color.setVisible(true)
        }
        operator.setVisible(false)
        if (showOperatorNames) {
            operator.text = line.operatorName?.highlight(filterText)
            // A null or blank operator name leaves the label hidden even when operator names are
            // enabled.
            operator.setVisible(!operator.text.isNullOrBlank())
        }
        // Only disruptions that filterHref keeps for this line's href and its linked lines are
        // passed to the alert helper.
        DisruptionAlertHelper.populateAlert(alertContainer, disruptions.filterHref(line.href, line.links.lines))
        itemView.setOnClickListener {
            it.context.startActivity(LineActivity.getIntentWithLine(it.context, line))
        }
    }
}

/*
 * Renders favourite lines for a spinner, using the same row layout for the closed view and the
 * dropdown. Each row shows the line title together with its linked lines, an optional colour
 * swatch, an optional operator name and the description. The colour and operator flags are read
 * from MooseConstants once, when the adapter is built.
 */
package com.fensanix.moose.ui.widget.timetable

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.fensanix.features.lines.api.Line
import com.fensanix.framework.util.setVisible
import com.fensanix.moose.R
import com.fensanix.moose.di.MooseConstants
import com.fensanix.moose.view.LineTextView

class FavouriteTimetableSpinnerAdapter(context: Context, resource: Int, items: List<Line>) : ArrayAdapter<Line>(context, resource, items) {
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val showLineColours = MooseConstants.lineColours
    private val showOperatorNames = MooseConstants.operatorNamesEnabled

    /**
     * Both the closed and dropdown views come from getCustomView, and convertView is ignored.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, parent)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, parent)
    }

    private fun getCustomView(position: Int, parent: ViewGroup): View {
        // Each call inflates a new row without attaching it to the parent, so no views are
        // recycled.
        val view = inflater.inflate(R.layout.widget_list_favourite_timetable, parent, false)

        val lineTitleTextView: LineTextView = view.findViewById(R.id.line_title)
        val descriptionTextView: TextView = view.findViewById(R.id.line_description)
        val operatorTextView: TextView = view.findViewById(R.id.line_operator)
        val lineColourView: View = view.findViewById(R.id.line_color)
        // A null item at this position throws instead of showing an empty row.
        val favouriteLine = getItem(position) ?: throw IllegalStateException("Favourite line is null")

        // The title view gets the favourite line first, followed by every line in its links, in
        // that order.
        val lines = ArrayList<Line>()
        lines.add(favouriteLine)
        lines.addAll(favouriteLine.links.lines)
        lineTitleTextView.lines = lines
        lineColourView.setBackgroundColor(favouriteLine.getLineBackgroundColour(view.context))
        lineColourView.setVisible(showLineColours)
        // The operator is hidden by default and shown only when the flag is on and the name is
        // neither null nor empty.
        operatorTextView.visibility = View.GONE

        if (showOperatorNames && !favouriteLine.operatorName.isNullOrEmpty()) {
            operatorTextView.text = favouriteLine.operatorName
            operatorTextView.visibility = View.VISIBLE
        }

        descriptionTextView.text = favouriteLine.description
        // An empty description hides its view.
        descriptionTextView.setVisible(favouriteLine.description.isNotEmpty())

        return view
    }
}

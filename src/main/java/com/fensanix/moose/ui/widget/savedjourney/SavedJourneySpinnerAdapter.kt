/*
 * Shows saved journeys in a spinner, using the saved-journey widget's row layout. The closed
 * spinner and its drop-down list both build their rows through getCustomView. That method fills
 * each row with the journey's origin and destination names.
 */
package com.fensanix.moose.ui.widget.savedjourney

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.fensanix.features.journeyplanner.api.SavedJourney
import com.fensanix.moose.R

/**
 * Adapter using the same widgets as the Widget Preview but optimised for the spinner view
 *
 */
class SavedJourneySpinnerAdapter(context: Context, resource: Int, items: List<SavedJourney>):
    ArrayAdapter<SavedJourney>(context, resource, items) {

    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, parent)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, parent)
    }

    /**
     * A fresh row is inflated on every call because convertView is never reused. A null item
     * leaves the row with the layout's default text and visibility.
     */
    private fun getCustomView(position: Int, parent: ViewGroup): View {
        val view = inflater.inflate(R.layout.widget_list_saved_journeys, parent, false)
        val fromName = view.findViewById<TextView>(R.id.from_name)
        val toTitle = view.findViewById<TextView>(R.id.plan_to_title)
        val toName = view.findViewById<TextView>(R.id.to_name)

        val plan = getItem(position)

        plan?.let {
            fromName.text = plan.fromName
            toName.text = plan.toName
            // The destination label and name are shown only once there is an item to fill them.
            toName.visibility = View.VISIBLE
            toTitle.visibility = View.VISIBLE
        }

        return view
    }
}

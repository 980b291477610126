/*
 * Shows a list of Stop objects in a spinner, filling each row with the stop's name, an optional
 * locality line and a tram or bus icon.
 */
package com.fensanix.moose.ui.widget.favouritestop

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.fensanix.api.Stop
import com.fensanix.moose.R

/**
 * Spinner adapter for favourite stops. The selected row and the dropdown rows are built the same
 * way.
 */
class FavouriteStopSpinnerAdapter(context: Context, resource: Int, items: List<Stop>) : ArrayAdapter<Stop>(context, resource, items) {
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, parent)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, parent)
    }

    /**
     * A new row is inflated on every call, because convertView is not passed in, so each getView
     * and getDropDownView call costs one inflation.
     */
    private fun getCustomView(position: Int, parent: ViewGroup): View {
        val view = inflater.inflate(R.layout.widget_list_favourite_stop, parent, false)
        // A null item at a requested position throws rather than showing an empty row.
        val stop = getItem(position) ?: throw IllegalStateException("Favourite stop is null")

        view.findViewById<TextView>(R.id.stop_name).text = stop.commonName
        val locality = view.findViewById<TextView>(R.id.stop_locality)
        locality.text = stop.localityName ?: ""
        // The locality view is hidden when the locality is null or empty, so such a stop shows
        // only its name.
        locality.visibility = if (stop.localityName.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Only a stopType of exactly "tram" gets the tram icon; any other value shows the bus
        // icon.
        view.findViewById<ImageView>(R.id.icon).setImageResource(
            if (stop.stopType == "tram") R.drawable.ic_search_tram_stop else R.drawable.ic_search_bus_stop)

        return view
    }
}

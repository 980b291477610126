/*
 * Renders a favourite stop with its name, an optional stand indicator, the lines that serve it and
 * a delete control. Each call to bind sets the visibility of every optional view in both branches,
 * so nothing from an earlier bind is left showing. Tapping the row records two tracker events and
 * opens the departure board for the stop's href. Delete passes the stop to the adapter's listener.
 */
package com.fensanix.features.favourites.ui.adapter.viewholder

import android.view.View
import android.widget.TextView
import com.fensanix.api.Stop
import com.fensanix.features.departureboard.ui.activity.StopDepartureBoardActivity
import com.fensanix.features.favourites.ui.adapter.FavouritesAdapter
import com.fensanix.moose.R
import com.fensanix.moose.util.MooseTracker
import com.fensanix.moose.view.LineListView

class FavouriteStopViewHolder(itemView: View, adapter: FavouritesAdapter) : FavouriteViewHolder(itemView, adapter) {

    private val stopName: TextView = itemView.findViewById(R.id.stop_name)
    private val standIndicator: TextView = itemView.findViewById(R.id.stand_indicator)
    private val linesServedContainer: LineListView = itemView.findViewById(R.id.lines_served_container)
    private val deleteButton: View = itemView.findViewById(R.id.delete_button)

    fun bind(stop: Stop) {
        stopName.text = stop.commonName

        val indicator = stop.indicator
        // The text is set only when an indicator exists. A null indicator just hides the view and
        // leaves its previous text unseen.
        standIndicator.visibility = if (indicator != null) {
            standIndicator.text = indicator
            View.VISIBLE
        } else {
            View.GONE
        }

        // An empty lines list hides the container without assigning to it, so it keeps its last
        // lines while hidden.
        if (stop.links.lines.isNotEmpty()) {
            linesServedContainer.visibility = View.VISIBLE
            linesServedContainer.lines = stop.links.lines
        } else {
            linesServedContainer.visibility = View.GONE
        }

        itemView.setOnClickListener { view ->
            MooseTracker.tappedFavouriteStop(view.context, stop)
            MooseTracker.tappedDepartures(view.context, stop )
            val intent = StopDepartureBoardActivity.getIntent(view.context, stop.href, stop.commonName)
            view.context.startActivity(intent)
        }
        deleteButton.setOnClickListener { view ->
            adapter.onDeleteListener(view.context, stop)
        }
    }
}

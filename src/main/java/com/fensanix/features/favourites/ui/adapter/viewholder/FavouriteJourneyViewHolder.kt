/*
 * Shows one saved journey as a from and to pair with a delete control. bind fills both names, then
 * wires the row to log a journey-search tap and open the journey planner for that saved journey.
 * It also wires the delete control to hand the journey to the adapter's delete listener.
 */
package com.fensanix.features.favourites.ui.adapter.viewholder

import android.view.View
import android.widget.TextView
import com.fensanix.features.favourites.ui.adapter.FavouritesAdapter
import com.fensanix.features.journeyplanner.api.SavedJourney
import com.fensanix.moose.R
import com.fensanix.moose.di.mooseComponent
import com.fensanix.moose.util.MooseTracker

class FavouriteJourneyViewHolder(itemView: View, adapter: FavouritesAdapter) : FavouriteViewHolder(itemView, adapter) {
    private val fromName: TextView = itemView.findViewById(R.id.from_name)
    private val toName: TextView = itemView.findViewById(R.id.to_name)
    private val deleteButton: View = itemView.findViewById(R.id.delete_button)

    fun bind(journey: SavedJourney) {
        fromName.text = journey.fromName
        toName.text = journey.toName

        itemView.setOnClickListener { view ->
            MooseTracker.tappedJourneySearch(
                view.context,
                journey.fromName,
                journey.toName,
                true
            )
            // The intent comes from the journey planner UI module reached through the context's
            // mooseComponent, so this row has no direct reference to the planner activity.
            val intent = view.context.mooseComponent().journeyPlannerUiModule().createJourneyPlannerIntent(view.context, journey)
            view.context.startActivity(intent)
        }
        deleteButton.setOnClickListener { view ->
            adapter.onDeleteListener(view.context, journey)
        }
    }
}

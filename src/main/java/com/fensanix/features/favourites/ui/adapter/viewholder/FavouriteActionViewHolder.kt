/*
 * Binds one action row in the favourites list, picking its label and the screen it opens from the
 * view type the adapter passes in. bind sets the text, then installs a click listener that builds
 * an intent for the matching activity and starts it from the clicked view's context.
 */
package com.fensanix.features.favourites.ui.adapter.viewholder

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.fensanix.features.explore.ui.activity.ExploreActivity
import com.fensanix.features.favourites.ui.adapter.FavouritesAdapter
import com.fensanix.features.journeyplanner.ui.activity.JourneyPlannerActivity
import com.fensanix.features.lines.ui.activity.LinesListActivity
import com.fensanix.moose.R

class FavouriteActionViewHolder(itemView: View, adapter: FavouritesAdapter) : FavouriteViewHolder(itemView, adapter) {

    private val action: TextView = itemView.findViewById(R.id.action)

    // View types 4, 5 and 6 are the timetable, stop and journey action rows
    fun bind(viewType: Int) {

        action.text = when(viewType) {
            5 -> itemView.resources.getString(R.string.favourites_action_view_stops)
            6 -> itemView.resources.getString(R.string.favourites_action_view_journey)
            4 -> itemView.resources.getString(R.string.favourites_action_view_timetables)
            else -> ""
        }

        // The listener captures viewType, and each call to bind replaces the previous listener, so
        // the row always opens the screen for the type it was last bound with.
        itemView.setOnClickListener { view ->

            val intent =  Intent(view.context, when(viewType) {
                5 -> ExploreActivity::class.java
                6 -> JourneyPlannerActivity::class.java
                4 -> LinesListActivity::class.java
                else -> null
            }).apply {
                // Only the stops row adds FLAG_ACTIVITY_CLEAR_TOP, so if an ExploreActivity is
                // already in the task, the activities above it are closed instead of another one
                // being pushed on top.
                if (viewType == 5) {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
            }

            view.context.startActivity(intent)
        }
    }
}

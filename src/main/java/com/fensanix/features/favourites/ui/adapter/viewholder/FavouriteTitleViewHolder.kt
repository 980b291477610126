/*
 * Binds a section header in the favourites list, turning the item type from the adapter into a
 * localised title. Any type outside 1 to 3 leaves the header text empty.
 */
package com.fensanix.features.favourites.ui.adapter.viewholder

import android.view.View
import android.widget.TextView
import com.fensanix.features.favourites.ui.adapter.FavouritesAdapter
import com.fensanix.moose.R

class FavouriteTitleViewHolder(itemView: View, adapter: FavouritesAdapter) : FavouriteViewHolder(itemView, adapter) {

    private val title: TextView = itemView.findViewById(R.id.title)

    // Item types 1, 2 and 3 are the timetable, stop and journey section titles
    fun bind(itemType: Int) {

        title.text = when(itemType) {
            1 -> title.resources.getString(R.string.favourite_list_timetable_title)
            2 -> title.resources.getString(R.string.favourite_list_stop_title)
            3 -> title.resources.getString(R.string.favourite_list_journey_title)
            else -> ""
        }
    }
}

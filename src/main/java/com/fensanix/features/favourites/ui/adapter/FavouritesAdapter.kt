/*
 * Feeds a RecyclerView with three favourites sections: stops, journeys and timetables. Each
 * section is a title row, then its items, then an action row. getItemViewType works out row types
 * from the current list sizes, onCreateViewHolder picks a layout for each type, and
 * onBindViewHolder subtracts the rows before a section to find the item index. When all three
 * lists are empty the adapter shows no rows at all, not even titles.
 */
package com.fensanix.features.favourites.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fensanix.api.Stop
import com.fensanix.features.favourites.ui.adapter.viewholder.FavouriteActionViewHolder
import com.fensanix.features.favourites.ui.adapter.viewholder.FavouriteJourneyViewHolder
import com.fensanix.features.favourites.ui.adapter.viewholder.FavouriteStopViewHolder
import com.fensanix.features.favourites.ui.adapter.viewholder.FavouriteTimetableViewHolder
import com.fensanix.features.favourites.ui.adapter.viewholder.FavouriteTitleViewHolder
import com.fensanix.features.favourites.ui.adapter.viewholder.FavouriteViewHolder
import com.fensanix.features.journeyplanner.api.SavedJourney
import com.fensanix.features.lines.api.Line
import com.fensanix.framework.util.inflate
import com.fensanix.moose.R

class FavouritesAdapter(
    journeys: ArrayList<SavedJourney> = arrayListOf(),
    stops: ArrayList<Stop> = arrayListOf(),
    timetables: ArrayList<Line> = arrayListOf())
    : RecyclerView.Adapter<FavouriteViewHolder>() {

    /**
     * Each setter copies into the list passed to the constructor instead of replacing it, so that
     * list object stays the backing store and is changed in place.
     */
    var journeyItems = journeys
        set(value) {
            field.clear()
            field.addAll(value)
        }

    var stopItems = stops
        get() {
            // Sorts the backing list in place on every read, so the indices used in
            // onBindViewHolder follow the sorted order.
            if (field.size > 1) field.sortBy { it.commonName }
            return field
        }
        set(value) {
            field.clear()
            field.addAll(value)
        }

    var timetableItems = timetables
        set(value) {
            field.clear()
            field.addAll(value)
        }

    fun isEmpty() = journeyItems.isEmpty() && stopItems.isEmpty() && timetableItems.isEmpty()

    override fun getItemCount(): Int {
        if (isEmpty()) return 0

        // The three titles and three action rows are always counted, even for an empty section.
        // For example, 2 stops, 1 journey and 0 timetables give 9 rows.
        return stopItems.size + journeyItems.size + timetableItems.size + 6
    }

    override fun getItemViewType(position: Int): Int {
        // positions
        val titleStops = 0
        // Each pair holds the first item position and the item count, so sum() is the action row's
        // position. For 2 stops, 1 journey and 0 timetables: stops 1–2, action 3, journey title 4,
        // journey 5, action 6, timetable title 7, action 8.
        val itemStops = intArrayOf(titleStops + 1, stopItems.size)
        val actionStops = itemStops.sum()
        val titleJourney = actionStops + 1
        val itemJourney = intArrayOf(titleJourney + 1, journeyItems.size)
        val actionJourney = itemJourney.sum()
        val titleTimetable = actionJourney + 1
        val itemTimetable = intArrayOf(titleTimetable + 1, timetableItems.size)
        val actionTimetable = itemTimetable.sum()

        // Exact positions are matched before the item ranges. An empty section has an empty range,
        // so its title is followed directly by its action row.
        return when (position) {
            0 -> TYPE_HEADER_STOPS
            titleJourney -> TYPE_HEADER_JOURNEYS
            titleTimetable -> TYPE_HEADER_TIMETABLES
            actionStops -> TYPE_ACTION_STOPS
            actionJourney -> TYPE_ACTION_JOURNEYS
            actionTimetable -> TYPE_ACTION_TIMETABLES
            in itemStops.first() until itemStops.sum() -> TYPE_FAVOURITE_STOP
            in itemJourney.first() until itemJourney.sum() -> TYPE_FAVOURITE_JOURNEY
            in itemTimetable.first() until itemTimetable.sum() -> TYPE_FAVOURITE_TIMETABLE
            else -> -1
        }
    }

    /**
     * Any unknown type, such as the -1 fallback, gets a bare View holder that onBindViewHolder
     * leaves unbound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavouriteViewHolder {
        return when (viewType) {
            TYPE_HEADER_JOURNEYS,
            TYPE_HEADER_STOPS,
            TYPE_HEADER_TIMETABLES ->
                FavouriteTitleViewHolder(parent.inflate(R.layout.list_separator_title), this)
            TYPE_ACTION_JOURNEYS,
            TYPE_ACTION_STOPS,
            TYPE_ACTION_TIMETABLES ->
                FavouriteActionViewHolder(parent.inflate(R.layout.list_favourite_action), this)
            TYPE_FAVOURITE_TIMETABLE ->
                FavouriteTimetableViewHolder(parent.inflate(R.layout.list_favourite_timetable), this)
            TYPE_FAVOURITE_JOURNEY ->
                FavouriteJourneyViewHolder(parent.inflate(R.layout.list_favourite_journey), this)
            TYPE_FAVOURITE_STOP ->
                FavouriteStopViewHolder(parent.inflate(R.layout.list_favorite_stops), this)
            else -> FavouriteViewHolder(View(parent.context), this)
        }
    }

    /**
     * Stop items start at position 1. Journey items start after the stops plus 3 rows, and
     * timetable items start after both lists plus 5 rows.
     */
    override fun onBindViewHolder(holder: FavouriteViewHolder, position: Int) {
        when (holder) {
            is FavouriteTitleViewHolder -> holder.bind(getItemViewType(position))
            is FavouriteActionViewHolder -> holder.bind(getItemViewType(position))
            is FavouriteStopViewHolder -> holder.bind(stopItems[position - 1])
            is FavouriteJourneyViewHolder -> holder.bind(journeyItems[position - stopItems.size - 3])
            is FavouriteTimetableViewHolder -> holder.bind(timetableItems[position - journeyItems.size - stopItems.size - 5])
        }
    }

    /**
     * By default it does nothing. Holders receive this adapter when they are created.
     */
    var onDeleteListener: (Context, Any) -> Unit = { _, _ -> }

    companion object {
        const val TYPE_HEADER_STOPS = 2
        const val TYPE_HEADER_JOURNEYS = 3
        const val TYPE_HEADER_TIMETABLES = 1
        const val TYPE_ACTION_TIMETABLES = 4
        const val TYPE_ACTION_STOPS = 5
        const val TYPE_ACTION_JOURNEYS = 6
        const val TYPE_FAVOURITE_TIMETABLE = 7
        const val TYPE_FAVOURITE_STOP = 8
        const val TYPE_FAVOURITE_JOURNEY = 9
    }
}

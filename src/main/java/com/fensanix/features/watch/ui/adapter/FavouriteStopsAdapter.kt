/*
 * Shows a title row above favourite stops sorted by common name, with the multi-list base adapter
 * turning the two lists into positions. Callers replace the data through setStops, which copies it
 * into the adapter's own list and asks for a refresh. Because lists is a getter, every read
 * rebuilds the two-list structure and re-sorts the stops in place.
 */
package com.fensanix.features.watch.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.api.Stop
import com.fensanix.features.watch.ui.adapter.viewholder.ActivityTitleViewHolder
import com.fensanix.features.watch.ui.adapter.viewholder.FavouriteStopViewHolder
import com.fensanix.framework.util.inflate
import com.fensanix.framework.view.adapter.MultiListRecyclerAdapter
import com.fensanix.moose.R

class FavouriteStopsAdapter : MultiListRecyclerAdapter<RecyclerView.ViewHolder>() {
    override val lists: ArrayList<ArrayList<out Any>> get() = arrayListOf(
        arrayListOf("Favourite Stops"),
        getStops()
    )

    private var stops: ArrayList<Stop> = arrayListOf()

    /**
     * Sorting is skipped for zero or one stop. The returned list is the adapter's own, so any
     * change made to it shows on the next read.
     */
    fun getStops() : ArrayList<Stop> {
        if (stops.size > 1) {
            stops.sortBy { it.commonName }
        }

        return stops
    }

    fun setStops(stops: ArrayList<Stop>) {
        this.stops.clear()
        this.stops.addAll(stops)

        notifyListSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> ActivityTitleViewHolder(parent.inflate(R.layout.activity_title))
            else -> FavouriteStopViewHolder(parent.inflate(R.layout.list_stop))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ActivityTitleViewHolder -> holder.populate(getItem(position) as String)
            is FavouriteStopViewHolder -> holder.populate(getItem(position) as Stop)
        }
    }
}

/*
 * Lists nearby stops under a title row, ordered by distance from the user's location. Both
 * setStops and the location setter replace state and then call notifyListSetChanged. Because lists
 * is a getter, getStops sorts again on every read, so a new location reorders the rows without the
 * stops being set again. The same location is passed to each row so the row can show its own
 * distance.
 */
package com.fensanix.features.watch.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.api.Stop
import com.fensanix.features.watch.ui.adapter.viewholder.ActivityTitleViewHolder
import com.fensanix.features.watch.ui.adapter.viewholder.NearbyStopViewHolder
import com.fensanix.framework.util.inflate
import com.fensanix.framework.util.toLocation
import com.fensanix.framework.view.adapter.MultiListRecyclerAdapter
import com.fensanix.moose.R
import com.google.android.gms.maps.model.LatLng
import net.callumtaylor.geojson.Point
import kotlin.comparisons.compareValues

class NearbyStopsAdapter : MultiListRecyclerAdapter<RecyclerView.ViewHolder>() {
    override val lists: ArrayList<ArrayList<out Any>> get() = arrayListOf(
        arrayListOf("Nearby Stops"),
        getStops()
    )

    /**
     * Null until a location is known; while it is null, the sort measures from 0,0.
     */
    var location : LatLng? = null
        set(value) {
            field = value

            notifyListSetChanged()
        }

    private var stops: ArrayList<Stop> = arrayListOf()

    fun getStops() : ArrayList<Stop> {
        if (stops.size > 1) {
            // Missing stop or user locations fall back to 0,0
            stops.sortWith(Comparator<Stop> { o1, o2 ->
                compareValues(Point(location?.longitude ?: 0.0, location?.latitude ?: 0.0).toLocation().distanceTo((o1.location ?: Point(0.0, 0.0)).toLocation()), (Point(location?.longitude ?: 0.0, location?.latitude ?: 0.0).toLocation().distanceTo((o2.location ?: Point(0.0, 0.0)).toLocation())))
            })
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
            else -> NearbyStopViewHolder(parent.inflate(R.layout.list_nearby_stop))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ActivityTitleViewHolder -> holder.populate(getItem(position) as String)
            is NearbyStopViewHolder -> holder.populate(getItem(position) as Stop, location)
        }
    }
}

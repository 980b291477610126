/*
 * Binds a nearby stop row with the stop's name and its distance from the user, and a tap opens the
 * departures activity for the stop under the "stop" key.
 */
package com.fensanix.features.watch.ui.adapter.viewholder

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.api.Stop
import com.fensanix.features.watch.ui.activity.StopDeparturesWearableActivity
import com.fensanix.framework.util.toLocation
import com.fensanix.moose.R
import com.google.android.gms.maps.model.LatLng
import net.callumtaylor.geojson.Point

class NearbyStopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val stopName : TextView = itemView.findViewById(R.id.stop_name)
    private val distance : TextView = itemView.findViewById(R.id.distance)

    fun populate(stop: Stop, userLocation: LatLng?) {
        stopName.text = stop.commonName
        // Cleared first so that a recycled row never keeps the previous stop's distance when
        // either location is missing.
        distance.text = ""

        if (stop.location != null && userLocation != null) {
            // toInt cuts the distance to whole metres, so 152.9 shows as "152m". The point takes
            // longitude before latitude.
            val distanceToStop : Int =
                Point(userLocation.longitude, userLocation.latitude).toLocation().distanceTo(stop.location!!.toLocation()).toInt()

            distance.text = "${distanceToStop}m"
        }

        itemView.setOnClickListener {
            it.context.startActivity(Intent(it.context, StopDeparturesWearableActivity::class.java).apply {
                putExtra("stop", stop)
            })
        }
    }
}

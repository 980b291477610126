/*
 * Binds a favourite stop row: it shows the common name and the lines that serve the stop, and a
 * tap opens the departures activity for that stop.
 */
package com.fensanix.features.watch.ui.adapter.viewholder

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.api.Stop
import com.fensanix.features.watch.ui.activity.StopDeparturesWearableActivity
import com.fensanix.moose.R
import com.fensanix.moose.view.LineListView

class FavouriteStopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val stopName = itemView.findViewById<TextView>(R.id.stop_name)
    private val servedBy = itemView.findViewById<LineListView>(R.id.served_by)

    fun populate(stop: Stop) {
        stopName.text = stop.commonName
        servedBy.lines = stop.lines

        // The listener is replaced on every bind, so a recycled row opens the stop it currently
        // shows, passed under the "stop" key.
        itemView.setOnClickListener {
            it.context.startActivity(Intent(it.context, StopDeparturesWearableActivity::class.java).apply {
                putExtra("stop", stop)
            })
        }
    }
}

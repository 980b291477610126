/*
 * Binds one disruption alert to a recycled list row. It sets the title and shows the date range of
 * the first active period, or hides the date line when there is none. It hands the alert's lines
 * to a line list view and builds one styled text chip per affected stop in a flex layout. Because
 * rows are reused, bind clears both containers before filling them, and each label and container
 * is hidden when its list is empty. Tapping the row opens the detail screen with the alert's id.
 */
package com.fensanix.features.disruptions.ui.adapter.viewholder

import android.content.Intent
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.features.disruptions.api.DisruptionAlert
import com.fensanix.features.disruptions.ui.activity.DisruptionDetailActivity
import com.fensanix.framework.util.asDateTime
import com.fensanix.framework.util.dateTimePairToDateTimeRange
import com.fensanix.framework.util.dip
import com.fensanix.framework.util.resolveDrawable
import com.fensanix.framework.util.showIf
import com.fensanix.moose.R
import com.fensanix.moose.view.LineListView
import com.google.android.flexbox.FlexboxLayout

class DisruptionAlertViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val affectedServicesContainer = itemView.findViewById<LineListView>(R.id.services_container)
    private val affectedServices = itemView.findViewById<TextView>(R.id.affected_services)
    private val affectedStopsContainer = itemView.findViewById<FlexboxLayout>(R.id.stops_container)
    private val affectedStops = itemView.findViewById<TextView>(R.id.affected_stops)
    private val dates = itemView.findViewById<TextView>(R.id.dates)
    private val title = itemView.findViewById<TextView>(R.id.title)

    fun bind(alert: DisruptionAlert) {
        // Rows are recycled, so clearing first keeps chips from a previously bound alert from
        // piling up beside the new ones.
        affectedServicesContainer.removeAllViews()
        affectedStopsContainer.removeAllViews()
        title.text = alert.header

        // Only the first active period is shown, so later periods are ignored.
        val activePeriod = alert.activePeriods.firstOrNull()

        if(activePeriod != null) {
            // Start or end may be null, and each side is passed to the range formatter as a
            // nullable value.
            dates.text = (Pair(activePeriod.start?.asDateTime(), activePeriod.end?.asDateTime())).dateTimePairToDateTimeRange()
            dates.visibility = View.VISIBLE
        } else {
            dates.visibility = View.GONE
        }

        with(alert.embeds.lines) {

            affectedServicesContainer.showAlertIcon = false
            affectedServicesContainer.lines = this
            affectedServices.showIf { isNotEmpty() }
            affectedServicesContainer.showIf { isNotEmpty() }
        }

        with(alert.embeds.stops) {
            for(stop in this) {
                val stopView = TextView(itemView.context).apply {
                    text = stop.commonName
                    background = R.drawable.stop_indicator_background.resolveDrawable(itemView.context)
                    gravity = Gravity.CENTER
                    typeface = ResourcesCompat.getFont(context, R.font.medium)
                    // The size is given in pixels because getDimension already returns the dimen
                    // resource in pixels.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.passenger_body_size))
                    // Padding is 8 horizontally and 4 vertically, each converted through dip for
                    // the screen density.
                    setPadding(8.dip(itemView.context), 4.dip(itemView.context), 8.dip(itemView.context), 4.dip(itemView.context))
                }

                affectedStopsContainer.addView(stopView)
            }

            affectedStops.showIf { isNotEmpty() }
            affectedStopsContainer.showIf { isNotEmpty() }
        }

        // The listener captures this alert and replaces the one set when the row last showed
        // another alert.
        itemView.setOnClickListener { view ->
            view.context.startActivity(Intent(view.context, DisruptionDetailActivity::class.java).apply {
                putExtra("extra_disruption", alert.id)
            })
        }
    }
}

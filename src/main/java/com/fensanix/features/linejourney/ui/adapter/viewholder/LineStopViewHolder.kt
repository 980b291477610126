package com.fensanix.features.linejourney.ui.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.config.ConfigLoader
import com.fensanix.features.linejourney.api.ListStopVisitSelectedEvent
import com.fensanix.features.linejourney.api.NotificationSelectedEvent
import com.fensanix.features.linejourney.api.PinnedLineJourney
import com.fensanix.features.linejourney.api.PinnedLineStopVisit
import com.fensanix.framework.util.RxBus
import com.fensanix.framework.util.asColourInt
import com.fensanix.framework.util.resolveColor
import com.fensanix.moose.R
import com.fensanix.moose.util.IconHelper
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Provides a view holder for a Pinned Journey Stop Visit.
 */

class LineStopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Drives the connector lines. START hides the top line and END hides the bottom one. INVISIBLE
     * keeps the line's space in layout.
     */
    enum class Position {
        START,
        MIDDLE,
        END
    }

    val visitTime: TextView = itemView.findViewById(R.id.visit_time)
    val stopName: TextView = itemView.findViewById(R.id.visit_stop_name)
    val circleIndicator: ImageView = itemView.findViewById(R.id.visit_indicator)
    val topLineIndicator: View = itemView.findViewById(R.id.visit_indicator_line_top)
    val bottomLineIndicator: View = itemView.findViewById(R.id.visit_indicator_line_bottom)
    val visitStopNotification: ImageView =
        itemView.findViewById(R.id.visit_stop_notification)

    fun bind(
        journey: PinnedLineJourney?,
        visit: PinnedLineStopVisit,
        position: LineStopViewHolder.Position,
        startingStop: Boolean,
        selected :Boolean,
        notification: Boolean
    ) {

        // format visit time for display
        val dateFormat = SimpleDateFormat("HH:mm", Locale.US)
        // Always 24-hour time, e.g. 14:05. Locale.US keeps the digits the same whatever the device
        // locale.
        visitTime.text = dateFormat.format(visit.bestDateTime.toDate())


        // configure the default active colour scheme

        // use journey colour if app is configured to support it
        var activeColour = R.attr.accent_primary.resolveColor(itemView.context)
        // lineColours is compared with true, so a null flag counts as off.
        if (ConfigLoader.getInstance().config.features.lineColours == true) {


            journey?.let {
                 // A null journey, colours or background keeps the theme accent.
                 activeColour =
                    journey.colours?.background?.asColourInt()?: activeColour
            }

        }

        // calculate icon to replace marker circle for list
        circleIndicator.setImageBitmap(
            IconHelper.getJourneyIconForList(itemView.context,
                activeColour
            )
        )


        // tint the connecting lines with the active colour
        topLineIndicator.setBackgroundColor(activeColour)
        // Both lines are always tinted. Visibility below decides which one shows.
        bottomLineIndicator.setBackgroundColor(activeColour)

        // set line visibility based on position in list
        when (position) {
            // Every branch sets both lines because recycled holders keep the previous row's
            // visibility.
            LineStopViewHolder.Position.START -> {
                topLineIndicator.visibility = View.INVISIBLE
                bottomLineIndicator.visibility = View.VISIBLE
            }
            LineStopViewHolder.Position.END -> {
                topLineIndicator.visibility = View.VISIBLE
                bottomLineIndicator.visibility = View.INVISIBLE
            }
            LineStopViewHolder.Position.MIDDLE -> {
                topLineIndicator.visibility = View.VISIBLE
                bottomLineIndicator.visibility = View.VISIBLE
            }
        }

        // starting and selected stops use the medium font
        var stopFont = ResourcesCompat.getFont(itemView.context, R.font.regular)!!
        // The font is set on every bind so a recycled row does not keep medium. getFont throws
        // through !! if the resource cannot load.
        if (startingStop || selected)
            stopFont = ResourcesCompat.getFont(itemView.context, R.font.medium)!!

        // populate stop name
        stopName.text = visit.stopName
        stopName.typeface = stopFont

        visitTime.typeface = stopFont

        // notification indicator is always hidden

        visitStopNotification.visibility = View.GONE

        // Replaced on each bind, so a click publishes the visit bound now.
        itemView.setOnClickListener {
            RxBus.publish(ListStopVisitSelectedEvent(visit))
        }
        // A long press sets the destination alert on this stop, or removes the one it holds.
        itemView.setOnLongClickListener {
            RxBus.publish(NotificationSelectedEvent(journey, visit, !visit.hasAlert, false))
            true
        }

    }
}

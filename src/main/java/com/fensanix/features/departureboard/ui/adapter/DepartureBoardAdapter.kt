/*
 * The row count is the number of visits plus one when showFeedback is set, and every position past
 * the last visit takes the feedback type. setStopVisits swaps the list and the flag together, and
 * setOriginalHref gives the stop link that visit rows pass on.
 */
package com.fensanix.features.departureboard.ui.adapter

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fensanix.api.StopVisit
import com.fensanix.features.departureboard.DepartureBoardUtils
import com.fensanix.features.linejourney.ui.activity.LineJourneyActivity
import com.fensanix.framework.util.feedback.viewholder.FeedbackViewHolder
import com.fensanix.framework.util.inflate
import com.fensanix.moose.R
import com.fensanix.moose.view.LineTextView

/**
 * The departures of one stop, soonest first as the server sends them, with the feedback row after
 * them when it is due. Tapping a departure opens its journey from this stop.
 */
class DepartureBoardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_VISIT = 0
        private const val TYPE_FEEDBACK = 1
    }

    private var stopVisits = ArrayList<StopVisit>()
    private var showFeedback = false

    /**
     * The stop whose board this is; journeys opened from the board start at it.
     */
    private var originalHref: String = ""

    fun setOriginalHref(href: String) {
        originalHref = href
    }

    fun setStopVisits(visits: ArrayList<StopVisit>, showFeedback: Boolean) {
        // Copied, so the caller changing its list later cannot leave the count out of step with
        // the rows.
        stopVisits = ArrayList(visits)
        this.showFeedback = showFeedback
        notifyDataSetChanged()
    }

    /**
     * Example: three visits with feedback shown gives 4 items and position 3 is the feedback row;
     * with feedback off it gives 3.
     */
    override fun getItemCount(): Int = stopVisits.size + if (showFeedback) 1 else 0

    override fun getItemViewType(position: Int): Int =
        if (position < stopVisits.size) TYPE_VISIT else TYPE_FEEDBACK

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            TYPE_FEEDBACK -> FeedbackViewHolder(parent.inflate(R.layout.list_feedback))
            else -> VisitViewHolder(parent.inflate(R.layout.list_departure_board_visit))
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is VisitViewHolder -> holder.bind(stopVisits[position], originalHref)
            is FeedbackViewHolder -> holder.bind {
                // Dismissing turns the extra row off only until the next setStopVisits, which sets
                // the flag again from its argument.
                showFeedback = false
                notifyDataSetChanged()
            }
        }
    }

    class VisitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val lineName: LineTextView = itemView.findViewById(R.id.line_name)
        private val destination: TextView = itemView.findViewById(R.id.destination)
        private val dueTime: TextView = itemView.findViewById(R.id.due_time)
        private val liveIcon: ImageView = itemView.findViewById(R.id.live_icon)

        fun bind(visit: StopVisit, stopHref: String) {
            val line = visit.line
            // A visit with no line hides the badge; otherwise the badge gets a one-element list
            // holding that line.
            lineName.visibility = if (line != null) View.VISIBLE else View.GONE
            if (line != null) lineName.lines = arrayListOf(line)
            destination.text = visit.destinationName ?: ""

            val (type, time) = DepartureBoardUtils.getFormattedDateAndType(itemView.context, visit)
                .let { it.first to it.second }
            dueTime.text = time
            itemView.contentDescription = "${line?.title ?: ""} ${visit.destinationName ?: ""} $time"

            // An expected time is live, and shows the pulsing icon.
            if (type == DepartureBoardUtils.VisitTimeType.Expected) {
                liveIcon.setImageResource(R.drawable.ic_live_anim)
                liveIcon.visibility = View.VISIBLE
                (liveIcon.drawable as? AnimationDrawable)?.let { animation ->
                    animation.selectDrawable(0)
                    // After rewinding to the first frame, starting is posted to the view's queue;
                    // the posted code reads the drawable again, so nothing starts if it is no
                    // longer an AnimationDrawable by then.
                    liveIcon.post { (liveIcon.drawable as? AnimationDrawable)?.start() }
                }
            } else {
                // A recycled row must hide the icon again, or a row that once showed a live time
                // would keep showing it.
                liveIcon.visibility = View.GONE
            }

            val journeyLink = visit.journeyLink
            if (journeyLink != null && line != null) {
                itemView.setOnClickListener {
                    it.context.startActivity(LineJourneyActivity.getIntent(it.context, journeyLink, line, stopHref))
                }
            } else {
                // Recycled rows may still hold the listener of an earlier visit that had a journey
                // link; clearing it stops a tap opening the wrong journey.
                itemView.setOnClickListener(null)
            }
        }
    }
}

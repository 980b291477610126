/*
 * Shows the stop visits of a pinned journey in a RecyclerView, marking the original stop and one
 * selected visit. Setting journey resets the starting visit and redraws the whole list. Setting
 * selectedVisit sends Boolean payloads, so only the old and new rows switch font between regular
 * and medium. items is rebuilt from journey on every read.
 */
package com.fensanix.features.linejourney.ui.adapter

import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.features.linejourney.api.PinnedLineJourney
import com.fensanix.features.linejourney.api.PinnedLineStopVisit
import com.fensanix.features.linejourney.ui.adapter.viewholder.LineStopViewHolder
import com.fensanix.framework.util.T
import com.fensanix.framework.util.inflate
import com.fensanix.moose.R

class LineJourneyListAdapter : RecyclerView.Adapter<LineStopViewHolder>() {

    var journey: PinnedLineJourney? = null
        set(value) {
            field = value
            startingVisit = field?.originalStopVisit
            notifyDataSetChanged()
        }

    /**
     * Each access builds a new copy; with no journey the list is empty and the item count is zero.
     */
    private val items: ArrayList<PinnedLineStopVisit>
        get() = journey?.stopVisits?.run { ArrayList(this) } ?: ArrayList()

    var startingVisit: PinnedLineStopVisit? = null

    var selectedVisit: PinnedLineStopVisit? = null
        set(value) {
            // The previous row gets a false payload so it returns to the regular font before the
            // new row is highlighted.
            field?.also { notifyItemChanged(items.indexOf(it), false) }
            field = value
            notifyItemChanged(items.indexOf(value), true)
        }

    override fun onBindViewHolder(holder: LineStopViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads, the base class calls the full two-argument bind below.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Payloads can be merged, so the most recent true/false payload decides the font.
            val selected = payloads.lastOrNull { it is Boolean }
            if (selected == true) {
                val typeface = ResourcesCompat.getFont(holder.itemView.context, R.font.medium)
                holder.stopName.typeface = typeface
                holder.visitTime.typeface = typeface
            } else if (selected == false) {
                val typeface = ResourcesCompat.getFont(holder.itemView.context, R.font.regular)
                holder.stopName.typeface = typeface
                holder.visitTime.typeface = typeface
            }
        }
    }

    override fun onBindViewHolder(holder: LineStopViewHolder, position: Int) {
        val visit = items[position]
        val isFirst = position == 0
        val isLast = position == items.size - 1
        // Identity decides the starting and selected rows. The copied list holds the same
        // references, but an equal yet distinct object would not be highlighted.
        val isStartingStop = visit === startingVisit
        val isSelectedStop = visit === selectedVisit
        // First is checked before last, so a one-item list gets START.
        val visitPosition = when {
            isFirst -> LineStopViewHolder.Position.START
            isLast -> LineStopViewHolder.Position.END
            else -> LineStopViewHolder.Position.MIDDLE
        }

        holder.bind(journey, visit, visitPosition, isStartingStop, isSelectedStop, false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LineStopViewHolder {
        return LineStopViewHolder(parent.inflate(R.layout.list_journey_visit))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun getStartingStopPosition(): Int {
        return items.size.equals(0).T(0) ?: items.indexOf(startingVisit)
    }

    fun getSelectedVisitPosition(): Int {
        // Returns -1 when nothing is selected, the same value indexOf gives for a visit no longer
        // in the list.
        return selectedVisit?.let { items.indexOf(it) } ?: -1
    }
}

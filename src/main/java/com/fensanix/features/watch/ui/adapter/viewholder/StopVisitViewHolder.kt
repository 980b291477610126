/*
 * Fills one departure row from a StopVisit: a line badge, a destination, the due time and a live
 * icon that animates only for expected times. Each call to populate sets the visibility of every
 * view it touches in both branches, so a recycled row never keeps the state of the item it showed
 * before.
 */
package com.fensanix.features.watch.ui.adapter.viewholder

import android.graphics.drawable.AnimationDrawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.api.StopVisit
import com.fensanix.features.departureboard.DepartureBoardUtils
import com.fensanix.framework.util.resolveColor
import com.fensanix.framework.util.resolveInt
import com.fensanix.moose.R
import com.fensanix.moose.view.LineTextView

class StopVisitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Views are looked up once when the holder is created and reused for every bind.
     */
    private val name: LineTextView = itemView.findViewById(R.id.name)
    private val dueTime: TextView = itemView.findViewById(R.id.due_time)
    private val destination: TextView = itemView.findViewById(R.id.destination)
    private val liveIcon: AppCompatImageView = itemView.findViewById(R.id.live_icon)

    /**
     * Binds one stop visit into this recycled holder. Name and destination are cleared when their
     * values are null.
     */
    fun populate(stopVisit: StopVisit) {
        stopVisit.line?.let {
            name.lines = arrayListOf(it)
            // Size is set in dip on each bind, so it follows screen density but not the user's
            // font scale.
            name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            name.visibility = View.VISIBLE
        } ?: run {
            name.visibility = View.GONE
        }

        stopVisit.destinationName?.let {
            destination.text = it
            destination.visibility = View.VISIBLE
        } ?: run {
            destination.text = null
            destination.visibility = View.GONE
        }

        // Only the time type from the returned pair is used; the shown text always comes from
        // displayTime.
        val timeType = DepartureBoardUtils.getFormattedDateAndType(itemView.context, stopVisit).first

        when (timeType) {
            DepartureBoardUtils.VisitTimeType.Expected -> {
                val textColor = R.attr.success_primary.resolveColor(itemView.context)
                liveIcon.setImageResource(R.drawable.ic_live_anim)
                liveIcon.visibility = View.VISIBLE

                val animationDrawable = liveIcon.drawable
                if (animationDrawable is AnimationDrawable) {
                    // Shows the first frame until the posted start runs.
                    animationDrawable.selectDrawable(0)

                    // Starting is posted to the view's queue so it runs after this bind returns,
                    // when the view can be attached and the animation can play.
                    liveIcon.post {
                        (liveIcon.drawable as AnimationDrawable).start()
                    }
                }
                dueTime.text = stopVisit.displayTime
            }
            DepartureBoardUtils.VisitTimeType.Aimed -> {
                val textColor = R.attr.text_base1_primary.resolveInt(itemView.context)
                liveIcon.visibility = View.GONE
                dueTime.text = stopVisit.displayTime
            }
            else -> {
                val textColor = R.attr.text_base1_primary.resolveInt(itemView.context)
                liveIcon.visibility = View.GONE
                dueTime.text = stopVisit.displayTime
            }
        }
    }
}

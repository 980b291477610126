/*
 * Binds one row. The row shows the line and its linked lines in a LineTextView, the description
 * and optional operator name highlighted by the adapter's current filter, and a favourite icon
 * tinted with the line's colour. Tapping the row records the tap with MooseTracker and passes the
 * line, with the opposite of its bound favourite state, to the adapter's favouriteCallback. The
 * holder never redraws its own icon, so a new state appears only when the adapter rebinds.
 */
package com.fensanix.features.explore.ui.dialog.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.features.explore.ui.dialog.adapter.FavouriteLinesAdapter
import com.fensanix.features.lines.api.Line
import com.fensanix.framework.util.getVectorDrawable
import com.fensanix.framework.util.highlight
import com.fensanix.framework.util.setVisible
import com.fensanix.moose.R
import com.fensanix.moose.di.MooseConstants
import com.fensanix.moose.util.MooseTracker
import com.fensanix.moose.view.LineTextView

class FavouriteLineViewHolder(var favouriteLinesAdapter: FavouriteLinesAdapter, itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * The flag is read once, when the holder is constructed.
     */
    private val showOperatorNames = MooseConstants.operatorNamesEnabled
    private val lineText: LineTextView = itemView.findViewById(R.id.line_text)
    private val favourite: ImageView = itemView.findViewById(R.id.favourite_icon)
    private val lineRoutes: TextView = itemView.findViewById(R.id.line_routes)
    private val operator: TextView = itemView.findViewById(R.id.line_operator)

    @Suppress("UsePropertyAccessSyntax")
    fun populate(line: Line, isFavourite: Boolean) {
        val lines = ArrayList<Line>()

        // first item is primary
        lines.add(line)
        // The linked lines come from line.links.lines, which is not the linkedLines list the
        // adapter's filter searches.
        lines.addAll(line.links.lines)
        lineText.showAlertIcon = false
        lineText.lines = lines

        lineRoutes.text = line.description.highlight(favouriteLinesAdapter.filter)

        // When this flag is on, the icon uses the secondary foreground colour instead.
        val color: Int = if(MooseConstants.timetableJourneyToolbarSliceEnabled) {
            line.getLineSecondaryForegroundColour(favourite.context)
        } else {
            line.getLineForegroundColour(favourite.context)
        }

        // The operator view is hidden first so that a recycled holder never keeps the previous
        // line's operator when names are disabled or missing.
        operator.setVisible(false)

        if (showOperatorNames) {
            operator.text = line.operatorName?.highlight(favouriteLinesAdapter.filter)
            // A null or blank operator name leaves the view hidden.
            operator.setVisible(!operator.text.isNullOrBlank())
        }

        val vector = if (isFavourite) {
            favourite.context.getVectorDrawable(
                R.drawable.ic_favourite_on,
                color
            )
        } else {
            favourite.context.getVectorDrawable(
                R.drawable.ic_favourite_off,
                color
            )
        }

        favourite.setImageDrawable(vector)
        // The description names the action a tap will take: remove when the line is already a
        // favourite, add otherwise.
        favourite.contentDescription = favourite.context.getString(
            when (isFavourite) {
                true -> R.string.content_description_remove_favourite_timetable
                false -> R.string.content_description_add_favourite_timetable
            }
        )

        // The listener is replaced on every bind and captures this line and its state. For
        // example, a row bound as not favourite sends toggled = true.
        itemView.setOnClickListener {
            MooseTracker.tappedFavouriteLine(it.context, line)
            favouriteLinesAdapter.favouriteCallback.invoke(line, !isFavourite)
        }
    }

}

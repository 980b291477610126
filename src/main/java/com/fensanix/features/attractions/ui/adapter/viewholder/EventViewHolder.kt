/*
 * Binds one event into a list row. populate fills the fonts and the highlighted title, the compact
 * and full dates, the Picasso image and its description, the price and the location label. It then
 * sets the distance and a click handler that opens the shared details screen. The location shown
 * and the point used for distance come from one choice: a custom location, the linked attraction,
 * or neither. Every optional part is either filled or hidden or cleared on each call, so recycled
 * rows carry nothing over.
 */
package com.fensanix.features.attractions.ui.adapter.viewholder

import android.content.Intent
import android.location.Location
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.fensanix.events.R
import com.fensanix.features.attractions.api.Event
import com.fensanix.features.attractions.ui.activity.WhatsOnDetailsActivity
import com.fensanix.features.common.adapter.viewholder.WhatsOnViewHolder
import com.fensanix.framework.util.asDateRange
import com.fensanix.framework.util.asDistanceString
import com.fensanix.framework.util.distanceTo
import com.fensanix.framework.util.highlight
import com.fensanix.framework.util.resolveDrawable
import com.squareup.picasso.Picasso
import net.callumtaylor.geojson.Point
import java.text.SimpleDateFormat
import java.util.Locale

class EventViewHolder(itemView: View, var advertMode: Boolean = false) : WhatsOnViewHolder(itemView) {
    private val image: ImageView = itemView.findViewById(R.id.event_image)
    private val title: TextView = itemView.findViewById(R.id.event_title)
    private val price: TextView = itemView.findViewById(R.id.event_price_from)
    private val dateDayWeek: TextView = itemView.findViewById(R.id.event_date_day_week)
    private val dateDay: TextView = itemView.findViewById(R.id.event_date_day)
    private val dateMonth: TextView = itemView.findViewById(R.id.event_date_month)
    private val date: TextView = itemView.findViewById(R.id.event_expanded_date)
    private val location: TextView = itemView.findViewById(R.id.event_location)
    private val distance: TextView = itemView.findViewById(R.id.event_distance)

    fun populate(event: Event, filter: String, userLocation: Location?) {
        val allTheseFontRegular = arrayOf(
            price,
            dateDayWeek,
            dateDay,
            dateMonth,
            date,
            location,
            distance
        )

        // Every secondary text view gets the regular font on each bind. Unlike the attraction row,
        // advertMode is never read here, so the title always uses medium.
        for (viewToFont in allTheseFontRegular) {
            viewToFont.typeface = ResourcesCompat.getFont(itemView.context, R.font.regular)
        }

        title.typeface = ResourcesCompat.getFont(itemView.context, R.font.medium)
        title.text = event.title.highlight(filter)

        // When dateFrom is present, the weekday, day and month fields are filled, along with the
        // full range from dateFrom to dateTo. Otherwise all four are cleared so a reused row shows
        // no stale date.
        event.dateFrom?.apply {
            // Locale.US keeps the weekday and month abbreviations in English, whatever the device
            // language.
            val dayString = SimpleDateFormat("EEE", Locale.US).format(this.toDate())
            val monthString = SimpleDateFormat("MMM", Locale.US).format(this.toDate())
            // The day is padded to two digits, so day 5 becomes "05" while 17 stays "17".
            val dayOfMonthString = "${this.dayOfMonth}".padStart(2, '0')

            dateMonth.text = monthString
            dateDay.text = dayOfMonthString
            dateDayWeek.text = dayString

            date.text = (event.dateFrom to event.dateTo).asDateRange()
        } ?: run {
            dateMonth.text = ""
            dateDay.text = ""
            dateDayWeek.text = ""
            date.text = ""
        }

        val picasso = if (event.imageUrl.isNotEmpty()) {
            Picasso
                .with(itemView.context)
                .load(event.imageUrl)
        } else {
            Picasso
                .with(itemView.context)
                .load(-1)
        }

        picasso
            .centerCrop()
            .fit()
            .placeholder(R.drawable.placeholder_event.resolveDrawable(itemView.context))
            .into(image)

        // Without a supplied description, tell whether the image is available or not.
        image.contentDescription = event.imageContentDescription.ifEmpty {
            itemView.resources.getString(
                if (event.imageUrl.isNotEmpty()) {
                    R.string.content_description_event_image
                } else {
                    R.string.content_description_event_image_unavailable
                }
            )
        }

        // A null price hides the label. A blank price shows the free text. Any other value is
        // inserted into the price_from string; a value of "12" gives that string with 12 filled
        // in.
        event.priceFrom?.let {
            price.text = if (it.isBlank()) {
                price.resources.getString(R.string.price_free)
            } else {
                price.resources.getString(R.string.price_from, it)
            }
            price.visibility = View.VISIBLE
        } ?: let {
            price.visibility = View.GONE
        }

        // Chooses the point for distance and the fallback location title. A flagged and non-null
        // custom location keeps the event title. Otherwise the linked attraction's location and
        // title are used. With neither, there is no point and the event title is kept.
        var linkedLocation: Point? = null
        var linkedLocationTitle: String = event.title

        if (event.isLocationCustom && event.customLocation != null) {
            linkedLocation = event.customLocation
            linkedLocationTitle = event.title
        } else if (event.attraction != null) {
             linkedLocation = event.attraction?.location
             linkedLocationTitle = event.attraction!!.title
        }

        (event.alternateLocationTitle.takeIf { it.isNotBlank() } ?: linkedLocationTitle).takeIf { it.isNotEmpty() }?.let {
            // alternateLocationTitle wins unless it is blank; a title of only spaces falls back to
            // the linked title. The label is hidden only when the chosen text is empty.
            location.text = it
            location.visibility = View.VISIBLE
        } ?: let {
            location.visibility = View.GONE
        }

        // Distance is measured from the linked location chosen above, not from the event. It is
        // hidden when there is no user location.
        if (userLocation != null) {
            val d = linkedLocation.distanceTo(userLocation).asDistanceString()
            distance.text = d
            distance.visibility = View.VISIBLE
        } else {
            distance.visibility = View.GONE
        }

        // Opens the same details screen with the same extras as the attraction row, with the event
        // as "content".
        itemView.setOnClickListener { view ->
            view.context.startActivity(Intent(view.context, WhatsOnDetailsActivity::class.java).apply {
                putExtra("content", event)
                userLocation?.let { putExtra("user_location", it) }
            })
        }
    }
}

/*
 * Binds one attraction into a list row. populate sets the fonts, the filter-highlighted title, a
 * Picasso image with its placeholder, an accessibility description, an optional distance and a
 * click handler. advertMode can be changed after construction and only switches the title font.
 * Each call sets the title, the image and the distance visibility again, so a recycled row shows
 * nothing of its previous attraction.
 */
package com.fensanix.features.attractions.ui.adapter.viewholder

import android.content.Intent
import android.location.Location
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.fensanix.events.R
import com.fensanix.features.attractions.api.Attraction
import com.fensanix.features.attractions.ui.activity.WhatsOnDetailsActivity
import com.fensanix.features.common.adapter.viewholder.WhatsOnViewHolder
import com.fensanix.framework.util.asDistanceString
import com.fensanix.framework.util.distanceTo
import com.fensanix.framework.util.highlight
import com.fensanix.framework.util.resolveDrawable
import com.squareup.picasso.Picasso

class AttractionViewHolder(itemView: View, var advertMode: Boolean = false) : WhatsOnViewHolder(itemView) {
    private val image: ImageView = itemView.findViewById(R.id.attraction_image)
    private val title: TextView = itemView.findViewById(R.id.attraction_title)
    private val distance: TextView = itemView.findViewById(R.id.attraction_distance)

    fun populate(attraction: Attraction, filter: String, userLocation: Location?) {
        // Advert rows use the regular weight for the title, and normal rows use the medium weight.
        title.typeface = ResourcesCompat.getFont(itemView.context, if (advertMode) R.font.regular else R.font.medium)
        distance.typeface = ResourcesCompat.getFont(itemView.context, R.font.regular)

        title.text = attraction.title.highlight(filter)

        // With an empty URL, the request goes through load's resource-id overload instead of a URL
        // load; the placeholder drawable below is applied in both cases.
        val picasso = if (attraction.imageUrl.isNotEmpty()) {
            Picasso
                .with(itemView.context)
                .load(attraction.imageUrl)
        } else {
            Picasso
                .with(itemView.context)
                .load(-1)
        }

        picasso
            .centerCrop()
            .fit()
            .placeholder(R.drawable.placeholder_attraction.resolveDrawable(itemView.context))
            .into(image)

        // Without a supplied description, tell whether the image is available or not.
        image.contentDescription = attraction.imageContentDescription.ifEmpty {
            itemView.resources.getString(
                if (attraction.imageUrl.isNotEmpty()) {
                    R.string.content_description_attraction_image
                } else {
                    R.string.content_description_attraction_image_unavailable
                }
            )
        }

        // Both branches set visibility because the holder is reused. Otherwise a row bound with a
        // location and then without one would still show the old distance.
        if (userLocation != null) {
            val d = attraction.location.distanceTo(userLocation).asDistanceString()
            distance.text = d
            distance.visibility = View.VISIBLE
        } else {
            distance.visibility = View.GONE
        }

        // The listener is replaced on each bind so that it captures this attraction. The details
        // screen gets the attraction under "content", and gets "user_location" only when a
        // location is known.
        itemView.setOnClickListener { view ->
            view.context.startActivity(Intent(view.context, WhatsOnDetailsActivity::class.java).apply {
                putExtra("content", attraction)
                userLocation?.let { putExtra("user_location", it) }
            })
        }
    }
}

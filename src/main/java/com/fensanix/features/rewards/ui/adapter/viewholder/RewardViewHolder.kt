/*
 * Binds one Reward to a list row and makes the row open the details screen. populate fills the
 * title, business name, image, summary and distance. It hides the summary or distance row when
 * there is nothing to show, and then sets a click handler. It must be called again each time the
 * holder is reused for another reward, because every view and the listener are overwritten on each
 * call.
 */
package com.fensanix.features.rewards.ui.adapter.viewholder

import android.content.Intent
import android.location.Location
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fensanix.events.R
import com.fensanix.features.attractions.ui.activity.WhatsOnDetailsActivity
import com.fensanix.features.common.adapter.viewholder.WhatsOnViewHolder
import com.fensanix.features.rewards.api.Reward
import com.fensanix.framework.util.asDistanceString
import com.fensanix.framework.util.distanceTo
import com.fensanix.framework.util.resolveDrawable
import com.squareup.picasso.Picasso

class RewardViewHolder(itemView: View) : WhatsOnViewHolder(itemView) {

    private val image: ImageView = itemView.findViewById(R.id.reward_image)
    private val title: TextView = itemView.findViewById(R.id.reward_title)

    private val business: TextView = itemView.findViewById(R.id.reward_business)
    private val summary: TextView = itemView.findViewById(R.id.reward_summary)
    private val distance: TextView = itemView.findViewById(R.id.reward_distance)

    /**
     * A null userLocation hides the distance row and leaves the location out of the details
     * screen's extras. The click handler captures this call's reward and location, so a recycled
     * row never opens an older reward.
     */
    fun populate(reward: Reward, userLocation: Location?) {

        title.text = reward.title
        // A null business_2 becomes an empty string, so a reused row never keeps the previous
        // reward's business name.
        business.text = reward.business_2 ?: ""

        val picasso = Picasso.with(itemView.context)
        // An empty imageUrl goes through the resource-id overload of load instead of the URL one.
        // centerCrop and fit size the image to the ImageView's measured bounds.
        val creator = (if (reward.imageUrl.isNotEmpty()) picasso.load(reward.imageUrl) else picasso.load(-1))
                .centerCrop()
                .fit()

        // The reward placeholder drawable is shown in the ImageView until the request delivers an
        // image.
        creator
                .placeholder(resolveDrawable(R.drawable.placeholder_reward, itemView.context))
                .into(image)

        // The reward's own description wins when it is not empty. Otherwise the fallback string
        // depends on whether an image URL exists, so screen readers are told when no image is
        // available.
        image.contentDescription = reward.imageContentDescription.ifEmpty {
            itemView.resources.getString(
                    if (reward.imageUrl.isEmpty()) R.string.content_description_reward_image_unavailable else R.string.content_description_reward_image
            )
        }

        val location = reward.location

        // GONE rather than INVISIBLE, so an empty summary takes no space in the row.
        if (reward.summary.isNotEmpty()) {
            summary.text = reward.summary
            summary.visibility = View.VISIBLE
        } else {
            summary.visibility = View.GONE
        }

        if (userLocation != null) {
            // Computes the distance between the reward's location and the user's location, then
            // formats it with asDistanceString.
            distance.text = location.distanceTo(userLocation).asDistanceString()
            distance.visibility = View.VISIBLE
        } else {
            distance.visibility = View.GONE
        }

        itemView.setOnClickListener { v ->

            v.context.startActivity(Intent(v.context, WhatsOnDetailsActivity::class.java).apply {
                // The details screen reads the reward under "content" and the optional location
                // under "user_location".
                putExtra("content", reward)
                if (userLocation != null) {
                    putExtra("user_location", userLocation)
                }
            })

        }
    }
}

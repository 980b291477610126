/*
 * Shows the detail screen for one piece of content passed in as a Parcelable: a Reward, an Event,
 * or any other BaseContent such as an Attraction. onCreate reads the content and an optional user
 * location, then calls populateUi once to fill the layout. populateUi sets the title, image and
 * collapsible HTML body, then branches on the content type to choose a location and the detail
 * rows. The location from that branch decides whether the "get me here" button appears. Website,
 * video and simplified-translation links are then added, and a scroll listener gives the header
 * image a parallax offset.
 */
package com.fensanix.features.attractions.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.fensanix.events.R
import com.fensanix.events.di.EventsConstants
import com.fensanix.events.util.EventsTracker
import com.fensanix.features.attractions.api.Attraction
import com.fensanix.features.attractions.api.Event
import com.fensanix.features.common.api.BaseContent
import com.fensanix.features.rewards.api.Reward
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.asDateRange
import com.fensanix.framework.util.asVisibility
import com.fensanix.framework.util.alpha
import com.fensanix.framework.util.asDistanceString
import com.fensanix.framework.util.distanceTo
import com.fensanix.framework.util.toLocation
import com.fensanix.framework.util.inflate
import com.fensanix.framework.util.openUrl
import com.fensanix.framework.util.resolveColor
import com.fensanix.framework.util.resolveDrawable
import com.fensanix.framework.view.ExpandableTextView
import com.squareup.picasso.Picasso

import kotlin.math.max

import net.callumtaylor.geojson.Point

/**
 * Holds the displayed content and the user location from onCreate onward, and builds every view in
 * one pass with no later refresh.
 */
class WhatsOnDetailsActivity: BaseActivity() {

    companion object {
        /**
         * This key is read from the saved state or the launching intent, and is also used to pass
         * the content on to the accessibility list screen.
         */
        const val EXTRA_CONTENT = "content"
        const val EXTRA_USER_LOCATION = "user_location"
    }

    private lateinit var content: BaseContent
    /**
     * Stays null when no location was supplied, and every distance label stays hidden in that
     * case.
     */
    private var userLocation: Location? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whatson_detail)
        displayUp = true

        // A value in the saved-state bundle takes precedence over the intent extra, and the same
        // rule applies to the user location below.
        content = savedInstanceState?.getParcelable(EXTRA_CONTENT) ?:
            intent.getParcelableExtra<Parcelable>(EXTRA_CONTENT) as BaseContent

        userLocation = savedInstanceState?.getParcelable(EXTRA_USER_LOCATION) ?:
                intent.getParcelableExtra(EXTRA_USER_LOCATION)

        // If content was never assigned, the screen closes before populateUi touches it.
        if (!this::content.isInitialized) {
            finish()
            return;
        }

        populateUi()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the accessibility, translation or link screens
        // records the page again.
        EventsTracker.currentPage(this)
    }

    private fun populateUi() {
        val c = content

        // Rewards get the rewards title, and every other content type shares the what's-on title.
        title = getString(when(c) {
            is Reward -> R.string.activity_rewards_title
            else -> R.string.activity_whats_on_title
        })

        // This drawable is only used as Picasso's placeholder while the image loads.
        val placeholderRes = when(c) {
            is Attraction -> R.drawable.placeholder_attraction
            is Reward -> R.drawable.placeholder_reward
            else -> R.drawable.placeholder_event
        }

        // An explicit description wins. Without one, a blank imageUrl gives the "unavailable" text
        // and a non-blank imageUrl gives the generic image text.
        val imageDescr = if (c.imageContentDescription.isNotBlank()) c.imageContentDescription else
            if (c.imageUrl.isBlank()) getString(R.string.content_description_attraction_image_unavailable)
            else getString(R.string.content_description_attraction_image)

        findViewById<TextView>(R.id.content_title).text = c.title
        findViewById<ImageView>(R.id.image).contentDescription = imageDescr

        // Both branches return a Picasso request builder, so the crop, fit, placeholder and target
        // calls below apply to whichever one is chosen.
        if (c.imageUrl.isNotEmpty()) {
            Picasso.with(this).load(c.imageUrl)
        } else {
            Picasso.with(this).load(-1)
        }.centerCrop()
                .fit()
                .placeholder(placeholderRes.resolveDrawable(this))
                .into(findViewById<ImageView>(R.id.image))

        // Both Html.fromHtml overloads get the trimmed body. The result is trimmed again to drop
        // whitespace left by block tags such as a trailing paragraph.
        val bodyRaw = {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(c.body.trim(), 0, null, null).trim()
            else
                Html.fromHtml(c.body.trim(), null, null).trim()
        }

        val expandable = (findViewById<ExpandableTextView>(R.id.expand_text_view))
        // The fade runs top to bottom over the theme's base1_primary colour, with stops at
        // alpha(0), alpha(144) and the unmodified colour, so the collapsed text blends into the
        // background.
        val gradient = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(R.attr.base1_primary.resolveColor(this).alpha(0),
                        R.attr.base1_primary.resolveColor(this).alpha(144),
                        R.attr.base1_primary.resolveColor(this))
        )
        findViewById<View>(R.id.text_fade).background = gradient;
        // LinkMovementMethod makes anchors in the HTML body tappable.
        findViewById<TextView>(R.id.expandable_text).movementMethod = LinkMovementMethod.getInstance()
        expandable.text = bodyRaw()
        // The fade is shown only while the text is collapsed. Expanding hides it, and collapsing
        // again shows it.
        expandable.setOnExpandStateChangeListener(object : ExpandableTextView.OnExpandStateChangeListener {
            override fun onExpandStateChanged(textView: TextView, isExpanded: Boolean) {
                findViewById<View>(R.id.text_fade).visibility = (!isExpanded).asVisibility()
            }
        })
        // Posting defers the check until after layout, when the view knows whether the body needed
        // collapsing. Short text that fits stays uncollapsed and should show no fade.
        expandable.post {
            if (!(findViewById<ExpandableTextView>(R.id.expand_text_view)).isCollapsed) {
                findViewById<View>(R.id.text_fade).visibility = View.GONE
            }
        }

        // This stays null unless a branch below sets it, and null keeps the "get me here" button
        // hidden.
        var attractionLocation: Point? = null
        var attractionTitle: String = c.title

        // Both views start hidden, and each branch below reveals only what its content type uses.
        findViewById<Button>(R.id.get_me_here).visibility = View.GONE
        findViewById<LinearLayout>(R.id.event_details_container).visibility = View.GONE


        if (c is Reward) {
            findViewById<TextView>(R.id.distance).visibility = View.GONE

            attractionLocation = c.location
            findViewById<TextView>(R.id.area).text = c.summary
            findViewById<TextView>(R.id.area).visibility = View.VISIBLE

            // Show the business section only when a business name is set
            if (!c.business_2.isNullOrEmpty()) {
                // Rewards reuse the attraction row of the event details block to show the
                // business, with the price and date rows hidden.
                findViewById<LinearLayout>(R.id.event_details_container).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.attraction_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.price_from_container).visibility = View.GONE
                findViewById<LinearLayout>(R.id.date_layout).visibility = View.GONE

                findViewById<TextView>(R.id.attraction_title).text = c.business_2
                findViewById<TextView>(R.id.attraction_distance).visibility = View.GONE

                // A distance appears only when both the reward location and the user location are
                // known.
                attractionLocation?.let { location ->
                    userLocation?.let { ul ->
                        findViewById<TextView>(R.id.attraction_distance).apply {
                            text = location.distanceTo(ul).asDistanceString()
                            visibility = View.VISIBLE
                        }
                    }
                }
            }
        } else if (c is Event) {

            // Nothing to show here
            findViewById<TextView>(R.id.distance).visibility = View.GONE

            // Events always show the details block with the date range.
            findViewById<LinearLayout>(R.id.event_details_container).visibility = View.VISIBLE
            findViewById<TextView>(R.id.date).text = Pair(c.dateFrom, c.dateTo).asDateRange()

            findViewById<LinearLayout>(R.id.price_from_container).visibility = View.GONE
            // A null price keeps the row hidden. An empty string shows the "free" text, and any
            // other value is formatted into price_from, for example "£5".
            c.priceFrom?.let {
                findViewById<TextView>(R.id.price_from).text = if (it.isEmpty()) getString(R.string.price_free) else getString(R.string.price_from, it)
                findViewById<LinearLayout>(R.id.price_from_container).visibility = View.VISIBLE
            }

            val attraction = c.attraction

            // A custom location is used only when the flag is set and the location is non-null,
            // and it keeps the event's own title. Otherwise a linked attraction supplies both its
            // title and its location. With neither, no location is set.
            if (c.isLocationCustom && null != c.customLocation) {
                attractionLocation = c.customLocation
            } else if (null != attraction) {
                attractionTitle = attraction.title
                attractionLocation = attraction.location
            }

            // A non-blank alternate title replaces whichever title was chosen above, including the
            // attraction's title.
            if (c.alternateLocationTitle.isNotBlank()) {
                attractionTitle = c.alternateLocationTitle
            }

            findViewById<TextView>(R.id.attraction_title).text = attractionTitle

            attractionLocation?.let { location ->
                userLocation?.let { ul ->
                    findViewById<TextView>(R.id.attraction_distance).apply {
                        text = location.distanceTo(ul).asDistanceString()
                        visibility = View.VISIBLE
                    }
                }
            }
        } else {

            // Step 1 - is there any accessibility?
            findViewById<ConstraintLayout>(R.id.accessibility_list).visibility =
                    if ((c as? Attraction)?.accessibility?.isNotEmpty() == true)
                        View.VISIBLE else View.GONE

            // The click listener is attached even when the row is hidden. It forwards the whole
            // content under EXTRA_CONTENT.
            findViewById<ConstraintLayout>(R.id.accessibility_list).setOnClickListener {
                it.context.run {
                    val accIntent = Intent(it.context, AttractionAccessibilityListActivity::class.java)
                    EventsTracker.tappedFacilities(this@WhatsOnDetailsActivity, c)
                    accIntent.putExtra(EXTRA_CONTENT, c)
                    startActivity(accIntent)
                }
            }

            // This branch takes the location straight from the content and shows the distance in
            // the top distance view rather than in the event details block.
            attractionLocation = c.location
            findViewById<TextView>(R.id.distance).apply {
                userLocation?.let {
                    text = attractionLocation!!.distanceTo(it).asDistanceString()
                    visibility = View.VISIBLE
                } ?: run {
                    visibility = View.GONE
                }
            }

            if (c is Attraction) {
                // The area row is only changed when the attraction has a non-empty area, so
                // otherwise it keeps its layout default.
                if (c.area.isNotEmpty()) {
                    findViewById<TextView>(R.id.area).text = c.area
                    findViewById<TextView>(R.id.area).visibility = View.VISIBLE
                }
            }
        }

        attractionLocation?.let { location ->
            findViewById<Button>(R.id.get_me_here).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    EventsTracker.tappedGetMeHere(this@WhatsOnDetailsActivity)
                    val targetLoc = location.toLocation()

                    // For a Reward, the "title" we want to pass along, is the Business, not the reward title
                    val linkTo = (c as? Reward)?.business?.firstOrNull()?.value ?: attractionTitle
                    // For non-reward content, or a reward with no business entries, the title
                    // chosen above is passed along.
                    EventsConstants.directUserToLocation(linkTo, targetLoc)
                }
            }
        }

        // Now loop the links
        if (c.websiteUri.isNotBlank()) {
            // Views are appended, so the website row always comes before the video rows. Calling
            // populateUi a second time would duplicate every link row.
            findViewById<LinearLayout>(R.id.links_container).apply {
                val linkStub = inflate(R.layout.whatson_link_stub)
                linkStub.findViewById<TextView>(R.id.link_title).text = getString(R.string.link_visit_website)
                linkStub.setOnClickListener {
                    EventsTracker.tappedWebsite(this@WhatsOnDetailsActivity, c)
                    c.websiteUri.openUrl(it.context)
                }
                addView(linkStub)
            }
        }
        // Each video gets its own row in list order, titled with its own title and opening its own
        // URI.
        c.videos.forEach { link ->

            findViewById<LinearLayout>(R.id.links_container).apply {
                val linkStub = inflate(R.layout.whatson_link_stub)
                linkStub.findViewById<TextView>(R.id.link_title).text = link.title
                linkStub.setOnClickListener {
                    EventsTracker.tappedLink(this@WhatsOnDetailsActivity, c, link.uri)
                    link.uri.openUrl(it.context)
                }
                addView(linkStub)
            }
        }

        // Translations
        if (c.translations.any { it.lang == "en-x-simple" }) {
            // The simplified-text entry appears only when a translation tagged en-x-simple exists.
            findViewById<ConstraintLayout>(R.id.simple_text).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    EventsTracker.tappedTranslation(this@WhatsOnDetailsActivity, c)
                    val context = it.context
                    val intent = Intent(context, TranslationViewActivity::class.java)
                    // The same predicate that revealed this entry is used here, so first finds a
                    // match when the click runs.
                    val url = c.translations.first { it.lang == "en-x-simple" }.url
                    intent.putExtra("link", url)
                    startActivity(intent)
                }
            }
        }

        (findViewById<NestedScrollView>(R.id.scroller)).setOnScrollChangeListener { _: NestedScrollView?, _: Int, y: Int, _: Int, _: Int ->
            (findViewById<ImageView>(R.id.image)).scrollY = -max(0, y) + (y * 0.25).toInt()
        }
    }

    /**
     * An Html.ImageGetter that, for each non-null img source, inflates a thumbnail into
     * thumbContainer and loads the source there with Picasso.
     */
    private class HtmlImageLoader(val activity: AppCompatActivity, var thumbContainer: ViewGroup) : Html.ImageGetter {
        override fun getDrawable(source: String?): Drawable? {
            source?.let {
                val imageHolder = thumbContainer.inflate(R.layout.include_thumbnail, true)

                Picasso.with(activity)
                        .load(it)
                        .into(imageHolder.findViewById<ImageView>(R.id.image))
            }

            // Fake drawable
            return BitmapDrawable(activity.resources, Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565))
                    .apply { setBounds(0, 0, 0, 0) }
        }
    }
}

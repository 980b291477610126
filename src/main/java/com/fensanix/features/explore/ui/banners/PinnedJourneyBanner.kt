/*
 * Keeps one clickable view per pinned line journey in the middle container, and shows the
 * container's parent only while it has children. connect builds the journey helper, finds the
 * container and subscribes once to NotificationSelectedEvent on the RxBus. Each event adds or
 * removes a single journey view without re-rendering the others. display renders every journey
 * from the helper unless the banner is already marked displayed, and clear removes them once the
 * helper has none. Views are held through weak references and matched to journeys by a tag holding
 * the journey href.
 */
package com.fensanix.features.explore.ui.banners

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.fensanix.features.linejourney.api.NotificationSelectedEvent
import com.fensanix.features.linejourney.api.PinnedLineJourney
import com.fensanix.features.linejourney.ui.activity.LineJourneyActivity
import com.fensanix.framework.util.RxBus
import com.fensanix.framework.util.getParentView
import com.fensanix.framework.util.inflate
import com.fensanix.framework.util.setVisible
import com.fensanix.moose.R
import com.fensanix.moose.ui.helper.PinnedLineJourneyHelper
import com.fensanix.moose.util.MooseTracker
import com.google.android.gms.maps.GoogleMap
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

class PinnedJourneyBanner : MapBanner() {

    private var _isDisplayed: Boolean = false

    private lateinit var journeyHelper: PinnedLineJourneyHelper
    private var notificationSubscription: Disposable? = null
    /**
     * Only views this banner added are tracked, so removals touch just its own children in a
     * container shared with other banners. Entries whose view has been collected are skipped.
     */
    private var journeyViews = ArrayList<WeakReference<View>>()

    override fun shouldDisplay(): Boolean {
        return journeyHelper.allJourneys.isNotEmpty()
    }

    override fun isDisplayed(): Boolean {
        return _isDisplayed
    }

    override fun connect(map: GoogleMap, activity: Activity) {
        super.connect(map, activity)
        // shouldDisplay reads this helper, so it must not be called before connect has run.
        this.journeyHelper = PinnedLineJourneyHelper(activity)
        this.bannerContainer = activity.findViewById(R.id.middle_container)

        // The null check keeps repeated connect calls from adding a second subscriber.
        if (notificationSubscription == null) {
            notificationSubscription =
                RxBus.publisher.ofType(NotificationSelectedEvent::class.java)
                    .subscribe({
                        onNotificationSelected(it)
                    }, {
                        it.printStackTrace()
                    })
        }
    }

    override fun disconnect() {
        super.disconnect()
        journeyViews.clear()
        notificationSubscription?.dispose()
    }

    fun onNotificationSelected(event: NotificationSelectedEvent) {
        val journey = event.journey

        if (activity != null && journey != null) {
            _isDisplayed = false

            if (event.isAddNotification) {
                createJourneyView(journey)
            } else {
                // Removal matches on the href tag, so every tracked view for that journey leaves
                // the container.
                journeyViews.forEach { viewRef ->
                    viewRef.get()?.let { view ->
                        if (view.tag == journey.href) {
                            bannerContainer?.removeView(view)
                        }
                    }
                }
            }

            // The flag follows whether the shared container still has any child, including other
            // banners' views. The parent is then shown or hidden to match.
            _isDisplayed = (bannerContainer?.childCount ?: 0) > 0
            bannerContainer?.getParentView()?.setVisible(_isDisplayed)
        }
    }

    override fun clear() {
        bannerContainer?.apply {
            if (!shouldDisplay()) {
                journeyViews.forEach {
                    it.get()?.let { journeyView ->
                        removeView(journeyView)
                    }
                }

                journeyViews.clear()
                getParentView().setVisible(childCount > 0)
                _isDisplayed = false
            }
        }
    }

    override fun display() {
        // Rendering is skipped when already marked displayed. onNotificationSelected edits views
        // directly and recomputes the flag itself.
        if (!isDisplayed()) {
            bannerContainer?.apply {
                render()
                getParentView().setVisible(childCount > 0)
                _isDisplayed = true
            }
        }
    }

    /**
     * Rebuilds from scratch. It removes the views tracked so far, then appends one view per helper
     * journey, in the helper's order, after any other children.
     */
    private fun render() {
        bannerContainer?.apply {
            val journeys = journeyHelper.allJourneys

            // Clear all previously displayed journeys
            journeyViews.forEach {
                it.get()?.let { journeyView ->
                    removeView(journeyView)
                }
            }

            journeyViews.clear()

            // Display new journeys
            for (journey in journeys) {
                createJourneyView(journey)
            }
        }
    }

    private fun createJourneyView(journey: PinnedLineJourney) {
        bannerContainer?.apply {
            val view = inflate(R.layout.banner_pinned_journeys)
            view.findViewById<TextView>(R.id.line_button).text = journey.lineTitle
            // A tap starts LineJourneyActivity with the journey's link, title and href.
            view.setOnClickListener {
                MooseTracker.tappedJourneySearch(it.context, "", journey.lineTitle, false)
                val intent =
                    LineJourneyActivity.getIntent(
                        it.context,
                        journey.journeyLink,
                        journey.lineTitle,
                        journey.href
                    )
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                it.context.startActivity(intent)
            }

            // The href tag is what onNotificationSelected uses to find this view when the journey
            // is unpinned.
            view.tag = journey.href
            addView(view)
            journeyViews.add(WeakReference(view))
        }
    }
}

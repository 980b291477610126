/*
 * Shows one banner for network disruption alerts. connect injects the repository, finds the top
 * container and, when the activity is an AppCompatActivity, observes the network disruptions. Each
 * list that arrives replaces the stored alerts and sets the should-display flag, and a non-empty
 * list triggers display. display inflates the banner once and sends a tap to either the detail
 * screen or the list screen. clear tears the banner down only when the latest list was empty.
 */
package com.fensanix.features.explore.ui.banners

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.get
import androidx.lifecycle.Observer
import com.fensanix.features.disruptions.api.DisruptionAlert
import com.fensanix.features.disruptions.api.repository.DisruptionsRepository
import com.fensanix.features.disruptions.ui.activity.DisruptionDetailActivity
import com.fensanix.features.disruptions.ui.activity.DisruptionsActivity
import com.fensanix.features.explore.di.exploreComponent
import com.fensanix.framework.util.getParentView
import com.fensanix.framework.util.inflate
import com.fensanix.framework.util.resolveRes
import com.fensanix.moose.R
import com.fensanix.moose.util.MooseTracker
import com.google.android.gms.maps.GoogleMap
import javax.inject.Inject

/**
 * Displays a caution banner in the top container as long as there
 * are alerts to display. Clicking the banner opens the alert, or the
 * list of alerts when there are several.
 */
open class NetworkAlertBanner : MapBanner() {
    @Inject
    lateinit var disruptionsRepository: DisruptionsRepository
    /**
     * Latest list from the observer. The click listener reads this property when tapped, so the
     * intent uses the list current at tap time rather than at inflation.
     */
    private var networkAlerts = ArrayList<DisruptionAlert>()

    private var _isDisplayed: Boolean = false
    private var _shouldDisplay: Boolean = false

    override fun shouldDisplay(): Boolean {
        return _shouldDisplay
    }

    override fun isDisplayed(): Boolean {
        return _isDisplayed
    }

    override fun connect(map: GoogleMap, activity: Activity) {
        super.connect(map, activity)

        // Injection has to come before the observe call below, because that call reads the
        // lateinit repository.
        activity.exploreComponent().inject(this)
        bannerContainer = activity.findViewById(R.id.top_banner_container)

        (activity as? AppCompatActivity)?.let {
            disruptionsRepository.getNetworkDisruptions().observe(it, Observer {
                networkAlerts = it
                _shouldDisplay = networkAlerts.isNotEmpty()

                // An empty list only lowers the flag. Removing the banner is left to clear.
                if (shouldDisplay()) {
                    display()
                }
            })
        }
    }

    override fun clear() {
        bannerContainer?.apply {
            if (!shouldDisplay()) {
                removeAllViews()
                visibility = View.GONE
                getParentView().background = null
                _isDisplayed = false
            }
        }
    }

    override fun display() {
        bannerContainer?.apply {
            // This check prevents inflating twice. If the container already holds a banner from an
            // earlier list, it is kept, along with its text, until clear empties the container.
            if (childCount == 0 && !isDisplayed() && networkAlerts.size > 0) {
                inflate(R.layout.banner_network_alert, true)
                // The container was empty before inflating, so its first child is the banner that
                // was just inflated.
                val alertBanner = this[0]
                alertBanner.background = null

                val details = findViewById<TextView>(R.id.alert_details_text)
                details.text = if (networkAlerts.size == 1) {
                    networkAlerts[0].header
                } else {
                    activity!!.getString(R.string.disruption_multiple_network)
                }

                findViewById<View>(R.id.alert_container).setOnClickListener { view ->
                    val context = view.context
                    // Example: with one alert, the tap opens that alert's detail screen with its
                    // id. With three alerts, it opens the list screen with all three ids.
                    val intent = if (networkAlerts.size == 1) {
                        Intent(view.context, DisruptionDetailActivity::class.java).apply {
                            putExtra("extra_disruption", networkAlerts[0].id)
                        }
                    } else {
                        Intent(view.context, DisruptionsActivity::class.java).apply {
                            putExtra("disruptions", ArrayList(networkAlerts.map { it.id }))
                        }
                    }

                    context.startActivity(intent)
                    MooseTracker.tappedServiceAlert(activity, networkAlerts)
                }

                visibility = View.VISIBLE
                // The caution colour goes on the container's parent, and clear resets that
                // background to null.
                getParentView().setBackgroundResource(R.attr.caution.resolveRes(context))
                _isDisplayed = true
            }
        }
    }
}

/*
 * Shows a pull-to-refresh list of rewards fetched through RewardsHelper, and switches among the
 * normal, empty, error and loading views with ViewStateDelegate. onCreate injects dependencies,
 * wires the view states and starts the first load. Pull-to-refresh and the error retry button
 * clear offersRetrieved and load again. While resumed, the activity is registered on the Otto bus.
 * Location updates are stored, posted as events, produced for new subscribers and passed to the
 * adapter, and failed fetches post error events on the bus.
 */
package com.fensanix.features.rewards.ui.activity

import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.fensanix.api.model.ErrorEvent
import com.fensanix.api.model.NetworkErrorEvent
import com.fensanix.api.model.UserLocationRetrievedEvent
import com.fensanix.events.R
import com.fensanix.events.di.eventsComponent
import com.fensanix.events.util.EventsTracker
import com.fensanix.events.util.LocationRetrievalHelper
import com.fensanix.features.common.adapter.WhatsOnAdapter
import com.fensanix.features.rewards.api.Reward
import com.fensanix.features.rewards.api.helper.RewardsHelper
import com.fensanix.framework.ui.navigationdrawer.activity.NavigationDrawerBaseActivity
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.framework.util.T
import com.fensanix.framework.util.ViewStateDelegate
import com.fensanix.framework.util.readyRun
import com.fensanix.framework.util.setupToolbar
import com.squareup.otto.Bus
import com.squareup.otto.Produce
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_whats_on_rewards.*
import javax.inject.Inject

class RewardsActivity : NavigationDrawerBaseActivity() {

    /**
     * Blocks repeat fetches in loadFromApi and, together with an empty adapter, selects the empty
     * state. Every refresh or retry sets it back to false before reloading.
     */
    internal var offersRetrieved = false
    internal var adapter = WhatsOnAdapter<Reward>()
    @Inject
    lateinit var offersHelper: RewardsHelper
    @Inject
    lateinit var locationRetrievalHelper: LocationRetrievalHelper
    internal val viewDelegate: ViewStateDelegate by lazy { ViewStateDelegate(this) }
    private var searchTerm: String? = null
    private var userLocation: Location? = null
    @Inject lateinit var ottoBus:Bus

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before anything uses the injected fields: loadFromApi needs offersHelper, and
        // onResume needs ottoBus and locationRetrievalHelper.
        eventsComponent().rewardsComponent().inject(this)
        setContentView(R.layout.activity_whats_on_rewards)

        //Setup ViewStateDelegate
        viewDelegate.addViewStateViewsWithQuery(ViewStateDelegate.STATE_NORMAL, arrayListOf(rewards), {adapter.itemCount > 0})
        // Requiring a finished fetch keeps the empty view hidden during the first load, when the
        // adapter also has zero items.
        viewDelegate.addViewStateViewsWithQuery(ViewStateDelegate.STATE_EMPTY, arrayListOf(empty_view), {
            adapter.itemCount == 0 && offersRetrieved
        })
        // The error and loading states have no query; loadFromApi assigns them directly.
        viewDelegate.addViewStateViewsWithQuery(ViewStateDelegate.STATE_ERROR, arrayListOf(error_state))
        viewDelegate.addViewStateViewsWithQuery(ViewStateDelegate.STATE_LOADING, arrayListOf(progress_bar))
        rewards.adapter = adapter

        rewards.itemAnimator = DefaultItemAnimator()
        rewards.layoutManager = LinearLayoutManager(this)

        //Refresh Offers When Refreshing
        refresh_container.setOnRefreshListener {
            // Without this reset, loadFromApi would see the earlier success and skip the request.
            offersRetrieved = false
            progress_bar.visibility = View.VISIBLE
            rewards.visibility = View.GONE
            loadFromApi()
        }

        //Get Offers From API
        loadFromApi()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewDelegate.disconnect()
    }

    override fun onResume() {
        super.onResume()

        //Track Page View
        EventsTracker.currentPage(this)
        // Registered here and unregistered in onPause, so bus events reach this activity only
        // while it is resumed.
        ottoBus.register(this)

        setupToolbar(null)
        // Connects on every resume and disconnects in onStop. Each update is kept in userLocation
        // so the producer can hand it to later subscribers.
        locationRetrievalHelper.connect(object : LocationRetrievalHelper.Listener{
            override fun userLocationUpdated(it: Location) {
                userLocation = it
                ottoBus.post(UserLocationRetrievedEvent(it))
            }

        }, this@RewardsActivity)
    }

    override fun onPause() {
        super.onPause()
        ottoBus.unregister(this)
    }

    override fun onStop() {
        super.onStop()
        locationRetrievalHelper.disconnect()
    }

    /**
     * Does nothing once a fetch has succeeded. Otherwise it shows loading and passes three
     * readyRun-wrapped callbacks: success, API error with its response and code, and network
     * failure.
     */
    internal fun loadFromApi() {
        if (!offersRetrieved) {
            viewDelegate.state = ViewStateDelegate.STATE_LOADING

            //Get Rewards From API Helper
            offersHelper.getRewards(readyRun { rewards ->
                offersRetrieved = true
                // Once offersRetrieved is true and the items are set, the onCreate queries see the
                // new count. For example, zero rewards matches the empty-state query.
                adapter.items = rewards
                refresh_container.isRefreshing = false
                viewDelegate.setState()
            }, readyRun { errorResponse, code ->
                refresh_container.isRefreshing = false
                // Falls back to the generic message when errorResponse is null or has no error
                // text.
                error_state.findViewById<TextView>(R.id.error_title).text = errorResponse?.error
                        ?: getString(R.string.generic_unknown_error)
                // The retry listener is set again on each failure, so the button always reruns
                // this load.
                error_state.findViewById<View>(R.id.error_retry).setOnClickListener {
                    offersRetrieved = false
                    loadFromApi()
                }
                viewDelegate.state = ViewStateDelegate.STATE_ERROR

                ottoBus.post(ErrorEvent(errorResponse?.error ?:
                        getString(R.string.generic_unknown_error)))
            }, readyRun {
                refresh_container.isRefreshing = false
                error_state.findViewById<TextView>(R.id.error_title).text = getString(R.string.generic_network_error)
                error_state.findViewById<View>(R.id.error_retry).setOnClickListener {
                    offersRetrieved = false
                    loadFromApi()
                }
                viewDelegate.state = ViewStateDelegate.STATE_ERROR

                ottoBus.post(NetworkErrorEvent())
            })
        }
    }


    //Produce User Location Event
    @Produce
    fun userLocation() = userLocation?.let { UserLocationRetrievedEvent(it) }

    /**
     * Because userLocation() is an Otto producer, registering in onResume delivers the last stored
     * location here right away. Otto delivers nothing if that location is null.
     */
    @Subscribe
    fun userLocationRetrieved(event: UserLocationRetrievedEvent) {
        adapter.userLocation = event.location
    }

    override fun showSnackbar(positive: Boolean, snackbarText: String) {
        SnackbarUtils.queueSnackbar(snackbar, snackbarText, positive.T(1) ?: 2)
    }
}

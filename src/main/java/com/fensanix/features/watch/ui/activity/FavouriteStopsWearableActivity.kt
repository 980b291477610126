/*
 * Shows a watch-side list of the user's favourite stops. loadData checks for connected nodes. It
 * then takes the link list from a cached data item if one exists; otherwise it asks the phone and
 * arms a 10-second timeout. The phone's answer arrives through the handleStops broadcast, and
 * errors arrive through handleError; both cancel the timeout. populateStops resets the working
 * lists, and loadAllStops resolves each link's href through stopsHelper before choosing the view
 * state. handleStops stays registered from onCreate to onDestroy, while handleError is registered
 * only between onResume and onPause.
 */
package com.fensanix.features.watch.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.wearable.activity.WearableActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.fensanix.api.Stop
import com.fensanix.api.helper.StopsHelper
import com.fensanix.api.model.Link
import com.fensanix.features.watch.api.WatchDataListener
import com.fensanix.features.watch.api.WatchRequest
import com.fensanix.features.watch.api.helper.WatchConnectionHelper
import com.fensanix.features.watch.ui.adapter.FavouriteStopsAdapter
import com.fensanix.features.watch.utils.DataMapParcelableUtils
import com.fensanix.framework.util.ViewStateDelegate
import com.fensanix.framework.util.readyRun
import com.fensanix.framework.util.tracking.Tracker
import com.fensanix.framework.util.viewState
import com.fensanix.moose.R
import com.fensanix.moose.di.mooseComponent
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.Wearable
import kotlinx.android.synthetic.main.wearable_activity_favourite_stops.*
import javax.inject.Inject

class FavouriteStopsWearableActivity : WearableActivity() {
    @Inject lateinit var stopsHelper: StopsHelper

    internal val helper by lazy { WatchConnectionHelper(this) }

    /**
     * The last link list received; it is replaced wholesale by populateStops.
     */
    private var stopLinks = ArrayList<Link>()
    /**
     * Links whose hrefs are passed to stopsHelper by loadAllStops; a network retry reuses it
     * unchanged.
     */
    private var toLoad = ArrayList<Link>()
    /**
     * Resolved stops collected during a load and handed to the adapter once the load completes.
     */
    internal var stops = ArrayList<Stop>()

    internal val requestHandler = Handler()
    /**
     * Posted only when no cached list is found, and removed by either receiver or by onDestroy; if
     * it fires first, the error view replaces the loading view.
     */
    internal val requestTimeout = Runnable { setError("Timed out waiting for response from phone") }

    internal val adapter = FavouriteStopsAdapter()

    internal val stateDelegate by lazy { ViewStateDelegate(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mooseComponent().watchComponent().inject(this)

        setContentView(R.layout.wearable_activity_favourite_stops)
        setAmbientEnabled()
        // Unregistered only in onDestroy, so a reply that arrives while the activity is paused
        // still populates the list.
        registerReceiver(handleStops, WatchDataListener.FAV_STOPS.intentFilter())

        // States: 4 = loading, 1 = loaded, 2 = error
        stateDelegate.states.put(ViewStateDelegate.STATE_LOADING, viewState { views = arrayListOf(progress) })
        stateDelegate.states.put(ViewStateDelegate.STATE_NORMAL, viewState { views = arrayListOf(recycler) })
        stateDelegate.states.put(ViewStateDelegate.STATE_ERROR, viewState { views = arrayListOf(error, retry) })

        recycler.adapter = adapter
        recycler.layoutManager = LinearLayoutManager(this)

        loadData()
    }

    override fun onResume() {
        super.onResume()
        // Error broadcasts sent while the activity is paused are not received here.
        registerReceiver(handleError, WatchDataListener.ERROR.intentFilter())
        Tracker.currentPage(this)
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(handleError)
    }

    /**
     * Load the favourite stops, from the cached data items if present, otherwise by requesting them from the connected phone
     */
    internal fun loadData() {
        stateDelegate.state = ViewStateDelegate.STATE_LOADING
        // The node callback touches views only through runOnUiThread, and Tasks.await throws on
        // the main thread, so this branch needs the callback to run on a background thread.
        helper.nodes {
            if (it.isEmpty()) {
                runOnUiThread {
                    stateDelegate.state = ViewStateDelegate.STATE_ERROR
                    error.setText(R.string.no_devices)
                    retry.setOnClickListener { loadData() }
                }
            } else {
                val cached = Tasks.await(Wearable.getDataClient(this).dataItems)
                var cachedStops: ArrayList<Link>? = null
                // Every data item is scanned, and each item that matches overwrites cachedStops,
                // so the last match wins; an exception on any item skips only that item.
                cached.forEach {
                    try {
                        val request = WatchRequest.fromUri(it.uri)
                        if (request == WatchRequest.RESPONSE_FAV_STOPS) {
                            val item = DataMapItem.fromDataItem(it)
                            DataMapParcelableUtils.getParcelable(item.dataMap, "fav_stops", Bundle.CREATOR)?.apply {
                                setClassLoader(Link::class.java.classLoader)
                                // If "list" is absent, the null cast throws, the catch swallows
                                // it, and cachedStops keeps its earlier value.
                                cachedStops = getParcelableArrayList<Link>("list") as ArrayList<Link>
                            }
                        }
                    } catch (e: Exception) {}
                }
                // The buffer returned by dataItems must be released once iteration is done.
                cached.release()
                cachedStops?.apply {
                    //Check if there is data
                    runOnUiThread { populateStops(this) }
                } ?: run {
                    //If not do a full reload of the data
                    requestHandler.postDelayed(requestTimeout, 10000)
                    helper.sendRequestMessage(WatchRequest.REQUEST_FAV_STOPS)
                }
            }
        }
    }

    /**
     * Populate the current list of stops
     */
    internal fun populateStops(stops: ArrayList<Link>) {
        // The stops and the adapter's own list are cleared before the reload, so entries from an
        // earlier load never mix with the new ones.
        stopLinks = stops
        toLoad.clear()
        toLoad.addAll(stopLinks)
        this.stops.clear()
        adapter.getStops().clear()
        loadAllStops()
    }

    /**
     * Load all the stops based on stored links - and resolve them into full stops so that they can be displayed by the UI
     */
    internal fun loadAllStops() {
        if (toLoad.isNotEmpty()) {
            // Each Stop passed to the first callback is appended to stops. The second callback
            // then pushes the whole list to the adapter, and the third shows a network error.
            stopsHelper.getStops(toLoad.map { it.href } as ArrayList<String>,
                    readyRun<Stop> { stops.add(it) },
                    {
                        this.adapter.setStops(stops)
                        // An empty result shows the no-favourites message, and its retry button is
                        // relabelled to refresh and restarts from loadData rather than from the
                        // links.
                        if (stops.isEmpty()) {
                            stateDelegate.state = ViewStateDelegate.STATE_ERROR
                            error.setText(R.string.no_favourite_stops)
                            with(retry) {
                                setText(R.string.refresh)
                                setOnClickListener { loadData() }
                            }
                        } else {
                            stateDelegate.state = ViewStateDelegate.STATE_NORMAL
                        }
                    },
                    {
                        stateDelegate.state = ViewStateDelegate.STATE_ERROR
                        error.setText(R.string.network_error)
                        // Clearing stops before retrying stops a partly resolved earlier attempt
                        // from leaving duplicates, and toLoad still holds the same links.
                        retry.setOnClickListener { stops.clear(); loadAllStops() }
                    }
            )
        } else {
            // With no links to resolve, stops is already empty from populateStops, so this path
            // shows the no-favourites message.
            this.adapter.setStops(stops)
            if (stops.isEmpty()) {
                stateDelegate.state = ViewStateDelegate.STATE_ERROR
                error.setText(R.string.no_favourite_stops)
                with(retry) {
                    setText(R.string.refresh)
                    setOnClickListener { loadData() }
                }
            } else {
                stateDelegate.state = ViewStateDelegate.STATE_NORMAL
            }
        }
    }

    /**
     * Handle an error message from the connected phone
     */
    private val handleError = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Cancelling first stops a later timeout from overwriting the phone's own error
            // message.
            requestHandler.removeCallbacks(requestTimeout)
            intent?.apply {
                //Show the error
                setError(getStringExtra("message"))
            }
        }
    }

    /**
     * Show an error box instead of the recycler
     */
    private fun setError(errorStr: String?) {
        stateDelegate.state = ViewStateDelegate.STATE_ERROR
        error.text = errorStr
        // The retry label is reset because an empty-list path may have changed it to refresh.
        retry.setText(R.string.generic_retry)
        retry.setOnClickListener { loadData() }
    }

    /**
     * Handle the list of favourite stops from the connected phone
     */
    private val handleStops = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The pending timeout is removed before the list is applied so it cannot replace the
            // loading view with an error.
            requestHandler.removeCallbacks(requestTimeout)
            intent?.apply {
                //We have a list of links to all the stops
                populateStops(WatchDataListener.FAV_STOPS.data(this) as ArrayList<Link>)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the pending timeout stops setError from running against a destroyed activity.
        requestHandler.removeCallbacks(requestTimeout)
        unregisterReceiver(handleStops)
        stateDelegate.disconnect()
    }
}

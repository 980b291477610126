/*
 * Shows a refreshable one-column list of events fetched through the injected EventsHelper,
 * switching between list, empty, error and loading views through a ViewStateDelegate. Setup runs
 * in onActivityCreated: it injects dependencies, registers each view with its state, wires the
 * RecyclerView and swipe-to-refresh, and starts the first fetch. Every fetch callback hops to the
 * UI thread, stops the refresh spinner and updates the adapter or the error view. While resumed,
 * the fragment also receives Otto bus events that set the adapter's filter and user location, and
 * it posts error events of its own to the bus.
 */
package com.fensanix.features.attractions.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fensanix.api.model.ErrorEvent
import com.fensanix.api.model.NetworkErrorEvent
import com.fensanix.api.model.SearchTermChangedEvent
import com.fensanix.api.model.UserLocationRetrievedEvent
import com.fensanix.events.R
import com.fensanix.events.di.eventsComponent
import com.fensanix.features.attractions.api.Event
import com.fensanix.features.attractions.api.helper.AttractionsHelper
import com.fensanix.features.attractions.api.helper.EventsHelper
import com.fensanix.features.common.adapter.WhatsOnAdapter
import com.fensanix.framework.util.ViewStateDelegate
import com.fensanix.framework.util.isReady
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import javax.inject.Inject

class EventsListFragment : Fragment() {

    @Inject
    lateinit var attractionsHelper: AttractionsHelper

    @Inject
    lateinit var eventsHelper: EventsHelper

    @Inject
    lateinit var ottoBus: Bus

    /**
     * Set only by a successful fetch and cleared when a swipe refresh starts, so the empty view
     * cannot appear just because nothing has loaded yet.
     */
    internal var eventsRetrieved = false
    /**
     * Lazy, so the delegate is built on first use in onActivityCreated, when the activity is
     * already attached.
     */
    internal val viewDelegate by lazy { ViewStateDelegate(activity!!) }
    internal var adapter: WhatsOnAdapter<Event> = WhatsOnAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_whats_on_events, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Injection must come before any use of the helpers or the bus below, including the
        // getEvents call at the end of this method.
        requireContext().eventsComponent().attractionsComponent().inject(this)

        // View states: 1 = content, 6 = empty, 2 = error, 4 = loading
        viewDelegate.addViewStateViewsWithQuery(ViewStateDelegate.STATE_NORMAL, arrayListOf<View>(requireView().findViewById<RecyclerView>(R.id.events))) { adapter.itemCount > 0 }
        // Example: a fetch succeeds with 0 events, so eventsRetrieved is true and itemCount is 0,
        // and this query holds while the normal one does not.
        viewDelegate.addViewStateViewsWithQuery(ViewStateDelegate.STATE_EMPTY, arrayListOf<View>(requireView().findViewById<TextView>(R.id.empty_view))) { adapter.itemCount == 0 && eventsRetrieved }
        viewDelegate.addViewStateViewsWithQuery(ViewStateDelegate.STATE_ERROR, arrayListOf<View>(requireView().findViewById<View>(R.id.error_state)))
        viewDelegate.addViewStateViewsWithQuery(ViewStateDelegate.STATE_LOADING, arrayListOf<View>(requireView().findViewById<ProgressBar>(R.id.progress_bar)))

        requireView().findViewById<RecyclerView>(R.id.events).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.events).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.events).layoutManager = GridLayoutManager(requireContext(), 1)
        // Clears eventsRetrieved first so that the empty check waits for the new result.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_container).setOnRefreshListener { eventsRetrieved = false; viewDelegate.state = ViewStateDelegate.STATE_LOADING; getEvents() }

        getEvents()
    }

    override fun onResume() {
        super.onResume()

        ottoBus.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        viewDelegate.disconnect()
    }

    /**
     * Three callbacks follow: success with the event list, failure with an error object, and a
     * network failure.
     */
    internal fun getEvents() {
        viewDelegate.state = ViewStateDelegate.STATE_LOADING

        eventsHelper.getEvents({
            if (isReady()) activity!!.runOnUiThread {
                // Checked again on the UI thread because the fragment may stop being ready between
                // posting this block and running it.
                if (!isReady()) return@runOnUiThread

                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_container).isRefreshing = false

                eventsRetrieved = true

                adapter.items = it

                viewDelegate.setState()
            }
        }, { err, _ ->
            if (isReady()) activity!!.runOnUiThread {
                if (!isReady()) return@runOnUiThread

                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_container).isRefreshing = false

                // An error only replaces the screen when there is nothing to show. With 12 events
                // already listed, a failed refresh keeps the list and only stops the spinner.
                if (adapter.itemCount == 0) {
                    (requireView().findViewById<View>(R.id.error_state).findViewById<View>(R.id.error_title) as TextView).text = err?.error ?: getString(R.string.generic_unknown_error)
                    // Retry reruns the same fetch, which sets the loading state again.
                    requireView().findViewById<View>(R.id.error_state).findViewById<View>(R.id.error_retry).setOnClickListener { getEvents() }
                    viewDelegate.state = ViewStateDelegate.STATE_ERROR

                    // The message falls back to the generic string when the error or its text is
                    // null, and the bus gets the same text as the title.
                    ottoBus.post(ErrorEvent(err?.error ?: getString(R.string.generic_unknown_error)))
                } else {
                    viewDelegate.setState()
                }
            }
        }, {
            if (isReady()) activity!!.runOnUiThread {
                if (!isReady()) return@runOnUiThread

                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_container).isRefreshing = false

                // Same rule as the error path, but with the fixed network-error text and no
                // message from the server.
                if (adapter.itemCount == 0) {
                    (requireView().findViewById<View>(R.id.error_state).findViewById<View>(R.id.error_title) as TextView).text = getString(R.string.generic_network_error)
                    requireView().findViewById<View>(R.id.error_state).findViewById<View>(R.id.error_retry).setOnClickListener { getEvents() }
                    viewDelegate.state = ViewStateDelegate.STATE_ERROR

                    ottoBus.post(NetworkErrorEvent())
                } else {
                    viewDelegate.setState()
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()

        // Pairs with the register in onResume, so the subscribers below only receive events while
        // the fragment is resumed.
        ottoBus.unregister(this)
    }

    @Subscribe
    fun onSearchTermChanged(event: SearchTermChangedEvent) {
        // A null search term becomes an empty filter.
        adapter.filter = event.searchTerm ?: ""
    }

    @Subscribe
    fun userLocationRetrieved(event: UserLocationRetrievedEvent) {
        adapter.userLocation = event.location
    }
}

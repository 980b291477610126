/*
 * Shows attractions in a two-column grid, with a row of category chips above it that narrows the
 * list, and switches between loading, empty, error and normal views through ViewStateDelegate.
 * Once the host activity exists, the fragment injects its dependencies, registers each state's
 * views, sets up the grid and pull-to-refresh, then calls loadFromApi. That method fetches
 * attraction types and attractions as two separate requests, and each result is applied on the UI
 * thread. Two flags record which request has succeeded, so a reload skips finished ones. While
 * resumed, the fragment reads search terms and the user location from the Otto bus.
 */
package com.fensanix.features.attractions.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.fensanix.api.model.ErrorEvent
import com.fensanix.api.model.ErrorResponse
import com.fensanix.api.model.NetworkErrorEvent
import com.fensanix.api.model.SearchTermChangedEvent
import com.fensanix.api.model.UserLocationRetrievedEvent
import com.fensanix.events.R
import com.fensanix.events.di.eventsComponent
import com.fensanix.events.util.EventsTracker
import com.fensanix.features.attractions.api.Attraction
import com.fensanix.features.attractions.api.AttractionType
import com.fensanix.features.attractions.api.helper.AttractionsHelper
import com.fensanix.features.common.adapter.WhatsOnAdapter
import com.fensanix.framework.util.ViewStateDelegate
import com.fensanix.framework.util.fromHtml
import com.fensanix.framework.util.getChildViews
import com.fensanix.framework.util.getParentView
import com.fensanix.framework.util.inflate
import com.fensanix.framework.util.isReady
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import com.squareup.picasso.Picasso

import javax.inject.Inject

class AttractionsListFragment : Fragment() {

    @Inject
    lateinit var attractionsHelper: AttractionsHelper

    @Inject
    lateinit var ottoBus: Bus

    /**
     * Lazy because the activity is not attached when the fragment is constructed. It is first read
     * in onActivityCreated, where activity!! is non-null.
     */
    private val viewDelegate: ViewStateDelegate by lazy {
        ViewStateDelegate(activity!!)
    }

    internal var adapter = WhatsOnAdapter<Attraction>()
    internal var categories = ArrayList<AttractionType>()
    /**
     * True only after a successful attractions response. The empty state and the hiding of the
     * categories row both check it, so an item count of zero during the first load is not treated
     * as "no results".
     */
    internal var attractionsRetrieved = false
    /**
     * When true, loadFromApi skips the attraction-types request. Refresh and retry reset it so the
     * chips are rebuilt.
     */
    internal var attractionTypesRetrieved = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
                R.layout.fragment_whats_on_attractions,
                container,
                false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must run before anything reads the lateinit attractionsHelper or ottoBus. It comes
        // before loadFromApi below and before onResume registers with the bus.
        requireContext().eventsComponent().attractionsComponent().inject(this)

        // The normal state covers the grid and the parent of the chip container, and applies only
        // while the adapter has items. Error and loading have no query and are entered only by
        // assigning state directly below.
        viewDelegate
                .addViewStateViewsWithQuery(ViewStateDelegate.STATE_NORMAL, ArrayList<View>(listOf(
                        view!!.findViewById<RecyclerView>(R.id.attractions),
                        view!!.findViewById<LinearLayout>(R.id.categories_container).getParentView()))) { adapter.itemCount > 0 }
        // For example, on first launch itemCount is 0 but attractionsRetrieved is false, so the
        // empty text stays hidden until a response actually arrives with no items.
        viewDelegate
                .addViewStateViewsWithQuery(ViewStateDelegate.STATE_EMPTY, ArrayList<View>(listOf(view!!.findViewById<TextView>(R.id.empty_view)))) { adapter.itemCount == 0 && attractionsRetrieved }
        viewDelegate
                .addViewStateViewsWithQuery(ViewStateDelegate.STATE_ERROR, ArrayList<View>(listOf(view!!.findViewById<View>(R.id.error_state))))
        viewDelegate
                .addViewStateViewsWithQuery(ViewStateDelegate.STATE_LOADING, ArrayList<View>(listOf(view!!.findViewById<ProgressBar>(R.id.progress_bar))))

        view!!.findViewById<RecyclerView>(R.id.attractions).adapter = adapter
        view!!.findViewById<RecyclerView>(R.id.attractions).itemAnimator = DefaultItemAnimator()
        view!!.findViewById<RecyclerView>(R.id.attractions).layoutManager = GridLayoutManager(context!!, 2)
        view!!.findViewById<RecyclerView>(R.id.attractions).isNestedScrollingEnabled = false
        // Both flags are cleared first. Otherwise loadFromApi would set the loading state, skip
        // both requests, and never leave loading.
        view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_container).setOnRefreshListener {
            attractionTypesRetrieved = false
            attractionsRetrieved = false
            loadFromApi()
        }
        loadFromApi()
    }

    override fun onResume() {
        super.onResume()
        // Registered only between onResume and onPause, so bus events posted while paused do not
        // reach this fragment.
        ottoBus.register(this)
    }

    internal fun loadFromApi() {
        // Loading is shown before the requests start. Only the attractions callbacks move the
        // state on; the types callback never changes it.
        viewDelegate.state = ViewStateDelegate.STATE_LOADING
        if (!attractionTypesRetrieved) {
            attractionsHelper.getAttractionTypes { data ->
                if (isReady()) {
                    activity!!.runOnUiThread {
                        if (isReady()) {
                            attractionTypesRetrieved = true
                            // Whether the chips show depends on arrival order. If types arrive
                            // before attractions, the row is built; if they arrive after an empty
                            // attractions result, populateCategories hides it.
                            categories = data
                            populateCategories()
                        }
                    }
                }
            }
        }
        if (!attractionsRetrieved) {
            attractionsHelper.getAttractions({ data ->
                if (isReady()) {
                    activity!!.runOnUiThread {
                        if (isReady()) {
                            attractionsRetrieved = true
                            adapter.items = data
                            view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_container).isRefreshing = false
                            // Called only after both the items and the flag are updated, since the
                            // normal and empty queries read both.
                            viewDelegate.setState()
                        }
                    }
                }
            }, { error: ErrorResponse?, code: Int ->
                if (isReady()) {
                    activity!!.runOnUiThread {
                        if (isReady()) {
                            view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_container).isRefreshing = false
                            // The server's error text is shown if present, otherwise the generic
                            // message. The same text is posted as an ErrorEvent below.
                            view!!.findViewById<View>(R.id.error_state).findViewById<TextView>(R.id.error_title).text = error?.error
                                    ?: getString(R.string.generic_unknown_error)
                            // setOnClickListener replaces any earlier listener, so repeated
                            // failures still leave a single retry action. That action resets both
                            // flags and reloads everything.
                            view!!.findViewById<View>(R.id.error_state).findViewById<View>(R.id.error_retry).setOnClickListener {
                                attractionTypesRetrieved = false
                                attractionsRetrieved = false
                                loadFromApi()
                            }
                            viewDelegate.state = ViewStateDelegate.STATE_ERROR
                            ottoBus.post(ErrorEvent(error?.error
                                    ?: getString(R.string.generic_unknown_error)))
                        }
                    }
                }
            }, {
                // The third callback takes no arguments and shows the fixed network-error message
                // and posts NetworkErrorEvent instead of an ErrorEvent.
                if (isReady()) {
                    activity!!.runOnUiThread {
                        if (isReady()) {
                            view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_container).isRefreshing = false
                            view!!.findViewById<View>(R.id.error_state).findViewById<TextView>(R.id.error_title).text = getString(R.string.generic_network_error)
                            view!!.findViewById<View>(R.id.error_state).findViewById<View>(R.id.error_retry).setOnClickListener {
                                attractionTypesRetrieved = false
                                attractionsRetrieved = false
                                loadFromApi()
                            }
                            viewDelegate.state = ViewStateDelegate.STATE_ERROR
                            ottoBus.post(NetworkErrorEvent())
                        }
                    }
                }
            })
        }
    }

    internal fun populateCategories() {
        // The row is hidden when there are no categories, or when attractions have loaded and the
        // list is empty.
        if (categories.isEmpty() || (adapter.items.isEmpty() && attractionsRetrieved)) {
            view!!.findViewById<LinearLayout>(R.id.categories_container).getParentView().visibility = View.GONE
            return
        }
        for (category in categories) {
            // Each value is replaced in place by its HTML-decoded text, so tracking and the
            // category handed to the adapter carry decoded text.
            category.value = category.value.fromHtml().toString()
        }
        // The tapped chip's prior selection is read before every chip is cleared, then inverted.
        // For example, with chip A selected, tapping A clears the filter and leaves no chip
        // selected, not even All; tapping B then selects only B and sets the adapter's categories
        // to [B].
        val toggleCategory = fun(view: View, category: AttractionType) {
            val isSelected = view.isSelected
            (this.view!!.findViewById<LinearLayout>(R.id.categories_container).getChildViews()).forEach {
                it.isSelected = false
                it.tag = false
            }
            view.tag = !isSelected
            view.isSelected = view.tag as Boolean
            adapter.categories = arrayListOf()
            if (view.isSelected) {
                // Tracked only when a category is selected, not when it is deselected.
                EventsTracker.toggledAttractionCategory(requireActivity(), category.value)
                adapter.categories = arrayListOf(category)
            }
            // A full refresh is used because changing the filter can change every item's position.
            adapter.notifyDataSetChanged()
        }
        view!!.findViewById<LinearLayout>(R.id.categories_container).getParentView().visibility = View.VISIBLE
        // Clearing first keeps a refresh or retry from appending duplicate chips.
        view!!.findViewById<LinearLayout>(R.id.categories_container).removeAllViews()
        for (category in categories) {
            val view = this.view!!.findViewById<LinearLayout>(R.id.categories_container).inflate(R.layout.attraction_category_stub)
            view.findViewById<TextView>(R.id.label).text = category.value.fromHtml()
            // Picasso is not called for an empty icon string.
            if (category.icon.isNotEmpty()) {
                Picasso.with(view.context).load(category.icon).centerCrop().fit().into(view.findViewById<AppCompatImageView>(R.id.icon))
            }
            view.isSelected = false
            view.setOnClickListener { toggleCategory(it, category) }
            this.view!!.findViewById<LinearLayout>(R.id.categories_container).addView(view)
        }
        // "All" entry, selected by default, clears the category filter
        val view = this.view!!.findViewById<LinearLayout>(R.id.categories_container).inflate(R.layout.attraction_category_stub)
        view.isSelected = true
        view.findViewById<TextView>(R.id.label).text = getString(R.string.category_all)
        view.findViewById<AppCompatImageView>(R.id.icon).setImageResource(R.drawable.ic_category_all)
        // Clears every chip, selects All and removes the category filter. Unlike toggleCategory,
        // tapping All again keeps it selected.
        view.setOnClickListener {
            (this.view!!.findViewById<LinearLayout>(R.id.categories_container).getChildViews()).forEach {
                it.isSelected = false
                it.tag = false
            }
            it.isSelected = true
            adapter.categories = arrayListOf()
            adapter.notifyDataSetChanged()
        }
        // Added at index 0 after the loop, so All comes first while the categories keep their
        // order.
        this.view!!.findViewById<LinearLayout>(R.id.categories_container).addView(view, 0)
    }

    override fun onPause() {
        super.onPause()
        ottoBus.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewDelegate.disconnect()
    }

    @Subscribe
    fun onSearchTermChanged(event: SearchTermChangedEvent) {
        // A null search term becomes the empty string, and the view state is recomputed after the
        // adapter's filter changes.
        adapter.filter = event.searchTerm ?: ""
        viewDelegate.setState()
    }

    @Subscribe
    fun userLocationRetrieved(event: UserLocationRetrievedEvent) {
        // Only stored on the adapter; no refresh is triggered here.
        adapter.userLocation = event.location
    }
}

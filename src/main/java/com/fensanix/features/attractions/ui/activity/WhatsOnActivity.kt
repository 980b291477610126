/*
 * Hosts a two-tab pager of events and attractions lists and feeds them search terms and the user's
 * location over an Otto bus. While resumed it is registered on the bus, so its producer methods
 * hand the latest search term and location to subscribers, and its subscriber methods turn error
 * events into queued snackbars. Location updates from the retrieval helper are stored and
 * re-posted as events, and the toolbar SearchView stores each query change and posts it. Bus
 * registration follows onResume and onPause, while the location helper is connected in onResume
 * and disconnected in onStop.
 */
package com.fensanix.features.attractions.ui.activity

import android.location.Location
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentStatePagerAdapter
import com.fensanix.api.model.ErrorEvent
import com.fensanix.api.model.NetworkErrorEvent
import com.fensanix.api.model.SearchTermChangedEvent
import com.fensanix.api.model.UserLocationRetrievedEvent
import com.fensanix.events.R
import com.fensanix.events.di.eventsComponent
import com.fensanix.events.util.EventsTracker
import com.fensanix.events.util.LocationRetrievalHelper
import com.fensanix.features.attractions.ui.fragment.AttractionsListFragment
import com.fensanix.features.attractions.ui.fragment.EventsListFragment
import com.fensanix.framework.ui.navigationdrawer.activity.NavigationDrawerBaseActivity
import com.fensanix.framework.util.findChildrenByClass
import com.fensanix.framework.util.getDrawable
import com.fensanix.framework.util.resolveColor
import com.fensanix.framework.util.resolveInt
import com.fensanix.framework.util.setupToolbar
import com.fensanix.framework.util.SnackbarUtils
import com.squareup.otto.Bus
import com.squareup.otto.Produce
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_whats_on.*
import javax.inject.Inject

class WhatsOnActivity : NavigationDrawerBaseActivity() {

    @Inject
    lateinit var locationRetrievalHelper: LocationRetrievalHelper

    @Inject
    lateinit var ottoBus: Bus

    /**
     * Last query typed in the SearchView. It is null until the first change, and both the posted
     * events and the producer send that as an empty search.
     */
    private var searchTerm: String? = null
    /**
     * Latest location reported by the helper, kept so the producer can replay it to subscribers
     * that register later.
     */
    private var userLocation: Location? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        eventsComponent().attractionsComponent().inject(this)
        setContentView(R.layout.activity_whats_on)
        setTabPagerAdapter(pager,
                           object : FragmentStatePagerAdapter(supportFragmentManager) {
                               override fun getPageTitle(position: Int) = when (position) {
                                   0 -> getString(R.string.tab_title_events)
                                   1 -> getString(R.string.tab_title_attractions)
                                   else -> ""
                               }

                               override fun getCount() = 2

                               // The state adapter may discard and recreate pages, so each call
                               // builds a new fragment instead of reusing one.
                               override fun getItem(position: Int) = when (position) {
                                   0 -> EventsListFragment()
                                   1 -> AttractionsListFragment()
                                   else -> throw IndexOutOfBoundsException()
                               }
                           })
    }

    override fun onResume() {
        super.onResume()
        EventsTracker.currentPage(this)
        // Registering runs the @Produce methods for subscribers already on the bus, so the list
        // fragments get the current search term and, once known, the location.
        ottoBus.register(this)
        setupToolbar(null)
        locationRetrievalHelper.connect(object: LocationRetrievalHelper.Listener {
            override fun userLocationUpdated(it: Location) {
                userLocation = it
                ottoBus.post(UserLocationRetrievedEvent(it))
            }
        }, this)
    }

    override fun onPause() {
        super.onPause()
        // While paused this activity receives no error events, so no snackbars are queued for
        // errors posted in that time.
        ottoBus.unregister(this)
    }

    override fun onStop() {
        super.onStop()
        locationRetrievalHelper.disconnect()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search, menu)

        val searchItem = menu.findItem(R.id.action_search)

        searchItem.icon = getDrawable(this,
                                      R.drawable.ic_search,
                                      resolveColor(R.attr.text_primary_primary, this))

        val searchView = searchItem.actionView as SearchView
        searchView.queryHint = getString(R.string.search_hint_whats_on)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                searchTerm = query
                search()

                // Returning false leaves the SearchView's default handling of the submit in place.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Every keystroke posts a new search, so the lists filter as the user types rather
                // than only on submit.
                searchTerm = newText
                search()

                return false
            }
        })

        // Restyles every TextView inside the SearchView, including the query field, with the
        // theme's text colours and font.
        searchView.findChildrenByClass(TextView::class.java).forEach {
            it.setTextColor(resolveInt(R.attr.text_primary_primary, this))
            it.setHintTextColor(resolveInt(R.attr.text_primary_tertiary, this))
            it.typeface = ResourcesCompat.getFont(this, R.font.regular)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem) =
            when (item.itemId) {
                R.id.action_search -> true
                else               -> super.onOptionsItemSelected(item)
            }

    private fun search() {
        // A null term is sent as an empty string, so subscribers always receive an event with a
        // non-null query.
        ottoBus.post(searchTerm?.run(::SearchTermChangedEvent) ?: SearchTermChangedEvent(""))
    }

    @Subscribe
    fun otherError(event: ErrorEvent) {
        // Falls back to a generic message when the event carries no text.
        val errorMessage = event.error ?: getString(R.string.generic_unknown_error)
        SnackbarUtils.queueSnackbar(snackbar,
                                    errorMessage,
                                    2)
    }

    @Subscribe
    fun networkEvent(@Suppress("UNUSED_PARAMETER") event: NetworkErrorEvent) {
        SnackbarUtils.queueSnackbar(snackbar,
                                    R.string.generic_network_error,
                                    style = 2)
    }

    @Produce
    fun searchTerm() = searchTerm?.run(::SearchTermChangedEvent) ?: SearchTermChangedEvent("")

    /**
     * Returns null until a location has arrived. Otto then dispatches nothing, so subscribers wait
     * for the first UserLocationRetrievedEvent.
     */
    @Produce
    fun userLocation() = userLocation?.run(::UserLocationRetrievedEvent)
}

/*
 * Builds a RecyclerView of place-search rows from a few pieces of state: an optional advert row,
 * an optional my-location row, the results and an optional feedback row, always in that order.
 * Callers change this state through useUserLocation, setSearchResults, setSearchTerm and
 * showFeedback, which notify the adapter when the rows may change. getItemCount and
 * getItemViewType derive the layout from the same counts. Clicks go from a bound view holder's
 * positionSelected to the single Listener. The advert's content comes from the MooseConstants
 * helper, which bindAdvert sets up again whenever it is handed a different row view.
 */
package com.fensanix.features.search.ui.adapter

import android.app.Activity
import android.location.Location
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fensanix.features.search.api.SearchResult
import com.fensanix.features.search.ui.adapter.viewholder.SearchResultViewHolder
import com.fensanix.framework.util.inflate
import com.fensanix.moose.R
import com.fensanix.moose.di.MooseConstants
import com.google.android.gms.maps.model.LatLng

/**
 * The rows of a place search: the operator's advert (when the app has one and showAdvert is set),
 * "my location" once the user's position is known, the results, and the feedback row once a
 * search has answered. Rows report their adapter position.
 */
class SearchResultAdapter @JvmOverloads constructor(
    private val activity: Activity,
    private val showAdvert: Boolean = true
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * position is the one the row's view holder reports. userLocation true always comes with a
     * null result.
     */
    interface Listener {
        fun resultSelected(userLocation: Boolean, searchResult: SearchResult?, position: Int)
        fun feedbackSelected()
    }

    companion object {
        private const val TYPE_RESULT = 0
        private const val TYPE_USER_LOCATION = 1
        private const val TYPE_FEEDBACK = 2
        private const val TYPE_ADVERT = 3
    }

    /**
     * Read at click time, so a listener set after binding still gets the events.
     */
    private var listener: Listener? = null
    private var searchResults: List<SearchResult> = ArrayList()
    private var userLocation: LatLng? = null
    private var searchTerm: String? = null
    /**
     * Only showFeedback sets this and nothing in this class clears it, so the feedback row stays
     * once it is shown.
     */
    private var feedback = false
    /**
     * The row view the advert helper was last set up in.
     */
    private var advertView: View? = null

    /**
     * A zero layout id means the app has no advert.
     */
    private val hasAdvert: Boolean
        get() = showAdvert && MooseConstants.searchAdvertLayout != 0

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * A null location removes the "my location" row.
     */
    fun useUserLocation(location: LatLng?) {
        userLocation = location
        notifyDataSetChanged()
    }

    fun isUserLocationSet(): Boolean = userLocation != null

    fun getSearchResults(): List<SearchResult> = searchResults

    fun setSearchResults(results: List<SearchResult>?) {
        // Copied, and null gives no result rows.
        searchResults = ArrayList(results ?: emptyList())
        notifyDataSetChanged()
    }

    fun setSearchTerm(term: String?) {
        searchTerm = term
        if (hasAdvert) {
            // Only the advert uses the term, and it is always row 0, so just that row is rebound.
            notifyItemChanged(0)
        }
    }

    fun showFeedback() {
        if (!feedback) {
            feedback = true
            notifyDataSetChanged()
        }
    }

    private val advertCount: Int get() = if (hasAdvert) 1 else 0
    private val locationCount: Int get() = if (userLocation != null) 1 else 0

    override fun getItemCount(): Int = advertCount + locationCount + searchResults.size + if (feedback) 1 else 0

    /**
     * Peels each optional block off the front. With an advert, a location, 3 results and feedback
     * there are 6 rows: position 2 becomes index 0, a result, and position 5 becomes index 3, the
     * feedback row.
     */
    override fun getItemViewType(position: Int): Int {
        var index = position
        if (index < advertCount) return TYPE_ADVERT
        index -= advertCount
        if (index < locationCount) return TYPE_USER_LOCATION
        index -= locationCount
        return if (index < searchResults.size) TYPE_RESULT else TYPE_FEEDBACK
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            // A plain holder: bindAdvert, not the holder, sets up the advert content.
            TYPE_ADVERT -> object : RecyclerView.ViewHolder(parent.inflate(MooseConstants.searchAdvertLayout)) {}
            else -> SearchResultViewHolder(parent.inflate(R.layout.list_search_result))
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_ADVERT -> bindAdvert(holder.itemView)
            TYPE_USER_LOCATION -> (holder as SearchResultViewHolder).setUserLocation(object : SearchResultViewHolder.Listener {
                override fun positionSelected(position: Int) {
                    listener?.resultSelected(true, null, position)
                }
            })
            TYPE_RESULT -> {
                // The result index skips the advert and location rows.
                val result = searchResults[position - advertCount - locationCount]
                (holder as SearchResultViewHolder).setSearchResult(result, object : SearchResultViewHolder.Listener {
                    override fun positionSelected(position: Int) {
                        listener?.resultSelected(false, result, position)
                    }
                })
            }
            else -> (holder as SearchResultViewHolder).setFeedback(object : SearchResultViewHolder.Listener {
                override fun positionSelected(position: Int) {
                    listener?.feedbackSelected()
                }
            })
        }
    }

    /**
     * The advert follows what is searched for and where the user is.
     */
    private fun bindAdvert(view: View) {
        // Converts the map LatLng into an android Location for the helper; it is null when no user
        // location is set.
        val location = userLocation?.let { latLng ->
            Location("").apply {
                latitude = latLng.latitude
                longitude = latLng.longitude
            }
        }
        // The app's advert helper stays with the first view it was set up in: a new row view
        // (recycling, item animations) gets a helper of its own.
        if (view !== advertView) {
            MooseConstants.removeSearchAdvertHelper()
            advertView = view
        }
        MooseConstants.setUpSearchAdvertHelper(view, searchTerm, location)
    }
}

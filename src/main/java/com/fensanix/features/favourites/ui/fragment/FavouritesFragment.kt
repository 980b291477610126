/*
 * Shows the user's favourite timetables (lines), stops and saved journeys in one list, first
 * pushing the local favourites to the server when a user is logged in. Each resume reads
 * favourites from FavouritesPreferences, prunes adapter items that are no longer favourited, and
 * starts loadFavourites, which runs the line and stop fetches side by side. linesToLoad and
 * stopsToLoad hold the work still pending, and isLoading stays true until checkLoadFinished sees
 * both empty. A ViewStateDelegate picks the empty, loading, normal or error view from query
 * lambdas over adapter contents and isLoading, so refreshUiState has to run after either changes.
 * Every network callback checks isReady before and after hopping to the UI thread and drops its
 * work if the fragment is no longer ready.
 */
package com.fensanix.features.favourites.ui.fragment

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.api.Stop
import com.fensanix.api.helper.StopsHelper
import com.fensanix.api.model.Link
import com.fensanix.api.preference.PromptsPreferences
import com.fensanix.api.repository.UserRepository
import com.fensanix.features.favourites.api.FavouritesApiLinks
import com.fensanix.features.favourites.api.helper.FavouritesHelper
import com.fensanix.features.favourites.helpers.FavouritesPreferences
import com.fensanix.features.favourites.ui.adapter.FavouritesAdapter
import com.fensanix.features.favourites.ui.adapter.viewholder.FavouriteActionViewHolder
import com.fensanix.features.favourites.ui.adapter.viewholder.FavouriteJourneyViewHolder
import com.fensanix.features.favourites.ui.adapter.viewholder.FavouriteStopViewHolder
import com.fensanix.features.favourites.ui.adapter.viewholder.FavouriteTimetableViewHolder
import com.fensanix.features.explore.ui.activity.ExploreActivity
import com.fensanix.features.journeyplanner.api.SavedJourney
import com.fensanix.features.lines.api.Line
import com.fensanix.features.lines.api.LinesApiEmbeds
import com.fensanix.features.lines.api.helper.LineHelper
import com.fensanix.features.lines.ui.activity.LinesListActivity
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.framework.util.ViewStateDelegate
import com.fensanix.framework.util.isReady
import com.fensanix.framework.util.removeAllItemDecorations
import com.fensanix.framework.view.divider.BottomShadowDivider
import com.fensanix.framework.view.divider.SomeDividerItemDecoration
import com.fensanix.moose.R
import com.fensanix.moose.di.mooseComponent
import com.fensanix.moose.util.MooseTracker
import com.fensanix.moose.util.toAbsLink
import javax.inject.Inject

class FavouritesFragment : Fragment() {
    @Inject lateinit var promptsPreferences: PromptsPreferences
    @Inject lateinit var favouritesPreferences: FavouritesPreferences
    @Inject lateinit var userRepository: UserRepository
    @Inject lateinit var favouritesHelper: FavouritesHelper
    @Inject lateinit var stopHelper: StopsHelper
    @Inject lateinit var linesHelper: LineHelper
    /**
     * The favourites set last read from preferences or returned by the server; populateUi prunes
     * adapter items against it, which is why each delete re-reads it.
     */
    private lateinit var favourites: FavouritesApiLinks
    private lateinit var adapter: FavouritesAdapter
    /**
     * Lazy because it needs the activity; it is first touched in onActivityCreated and
     * disconnected in onDestroy.
     */
    private val viewDelegate: ViewStateDelegate by lazy {
        ViewStateDelegate(requireActivity())
    }
    /**
     * True from the start of loadFavourites until checkLoadFinished ends the load; it blocks a
     * second concurrent load and feeds the loading and empty state queries.
     */
    private var isLoading: Boolean = false
    /**
     * Lines and stops still waiting to be fetched; both being empty is the condition
     * checkLoadFinished waits for.
     */
    private var linesToLoad: ArrayList<Link> = arrayListOf()
    private var stopsToLoad: ArrayList<Link> = arrayListOf()
    private var loadedLines: ArrayList<String> = arrayListOf()
    /**
     * hrefs of stops already returned by getStops; populateUi strips them from stopsToLoad on
     * later resumes so stops already in the adapter are not requested again.
     */
    private var loadedStops: ArrayList<String> = arrayListOf()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection must happen here, before onActivityCreated and onResume read the lateinit
        // fields.
        context.mooseComponent().favouritesComponent().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_favourites, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewDelegate.apply {
            // The empty view also requires not loading, so an adapter that is empty mid-load shows
            // the progress bar rather than the empty message.
            addViewStateViewsWithQuery(ViewStateDelegate.STATE_EMPTY, arrayListOf(requireView().findViewById(R.id.empty)), {
                adapter.isEmpty() && !isLoading
            })
            addViewStateViewsWithQuery(ViewStateDelegate.STATE_LOADING, arrayListOf(requireView().findViewById(R.id.progress_bar)), {
                isLoading
            })
            addViewStateViewsWithQuery(ViewStateDelegate.STATE_NORMAL, arrayListOf(requireView().findViewById(R.id.recycler)), {
                !adapter.isEmpty()
            })
            // Registered without a query; in this class the error state is entered only by
            // showNetworkError assigning it directly.
            addViewStateViewsWithQuery(ViewStateDelegate.STATE_ERROR, arrayListOf(requireView().findViewById(R.id.error_state)))
            state = ViewStateDelegate.STATE_LOADING
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume so changes made while the fragment was paused are reflected;
        // populateUi then prunes and reloads against this set.
        favourites = favouritesPreferences.retrieve()
        linesToLoad = favourites.lines
        stopsToLoad = favourites.stops

        populateUi()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewDelegate.disconnect()
    }

    private fun loadFavourites() {
        // Re-entry guard: a resume or retry during a running load does nothing, so callbacks from
        // two loads never interleave on the same pending lists.
        if (isLoading) {
            return
        }
        isLoading = true
        viewDelegate.state = ViewStateDelegate.STATE_LOADING

        // Logged-in users first have the local set sent with putFavourites; in every outcome the
        // line and stop loading still runs, from the server's set on success or the local set
        // otherwise.
        if (userRepository.isLoggedIn) {
            favourites = favouritesPreferences.retrieve()
            // Local helper shared by the three sync callbacks so each resets the pending lists the
            // same way before starting both fetches.
            fun continueLoad(favourites: FavouritesApiLinks) {
                linesToLoad = favourites.lines
                stopsToLoad = favourites.stops
                loadAllLines()
                loadAllStops()
            }
            favouritesHelper.putFavourites(
                    favouritesPreferences.getListId(),
                    favourites,
                    {
                        if (isReady()) requireActivity().runOnUiThread {
                            if (!isReady()) {
                                return@runOnUiThread
                            }
                            // The success response's links are taken as the current favourites and
                            // stored, so this load and later resumes use the server's set.
                            val newLinks = it.links as FavouritesApiLinks
                            favourites = newLinks
                            favouritesPreferences.store(newLinks)
                            continueLoad(newLinks)
                        }
                    },
                    error@ { errorResponse, _ ->
                        if (isReady()) requireActivity().runOnUiThread {
                            if (!isReady()) {
                                return@runOnUiThread
                            }
                            // On an error response the local set is still loaded, so the list
                            // fills despite the failed sync and only a snackbar reports the error.
                            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                            continueLoad(favourites)
                            showSnackbar(errorResponse?.error ?: getString(R.string.generic_unknown_error), false)
                        }
                    }, {
                        if (isReady()) requireActivity().runOnUiThread {
                            if (!isReady()) {
                                return@runOnUiThread
                            }
                            // Same fallback as the error response, but the network error state
                            // with its retry action is shown as well.
                            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                            continueLoad(favourites)
                            showNetworkError()
                        }
                    })
        } else {
            // Logged out: no sync, the empty view switches to its logged-out wording and
            // favourites come only from preferences.
            requireView().findViewById<TextView>(R.id.empty_body).text = getString(R.string.favourites_empty_view_body_logged_out)
            favourites = favouritesPreferences.retrieve()
            linesToLoad = favourites.lines
            stopsToLoad = favourites.stops
            loadAllLines()
            loadAllStops()
        }
    }

    private fun loadAllLines() {
        if (!isReady()) {
            return
        }
        // With nothing to fetch it still calls checkLoadFinished, so the stop half can complete
        // the load on its own.
        if (linesToLoad.isEmpty()) {
            checkLoadFinished()
            return
        }

        // getLines is given no filter, so the full line list comes back and is matched locally
        // against the favourited links.
        linesHelper.getLines(
                {
                    if (isReady()) requireActivity().runOnUiThread {
                        if (!isReady()) {
                            return@runOnUiThread
                        }
                        val linesList: ArrayList<Line> = arrayListOf()
                        val hrefList: ArrayList<String> = arrayListOf()
                        // Missing embeds give an empty list: no timetables are added, but the load
                        // still completes below.
                        val lines = (it.embeds as LinesApiEmbeds?)?.lines ?: arrayListOf()
                        // Dedup keeps the first line of each linked group: for A, B, C where A
                        // lists B among its linkedLines, A is added, B is skipped because its href
                        // is already recorded, and C is added.
                        lines.forEach { line: Line ->
                            if (!hrefList.contains(line.href)) {
                                linesList.add(line)
                                hrefList.add(line.href)
                                hrefList.addAll(line.linkedLines.map { linkedLine -> linkedLine.href })
                            }
                        }
                        linesList.forEach { line ->
                            val href = line.href.toAbsLink()
                            // Only lines that are favourited and not already listed are added,
                            // matched by their absolute href.
                            if (linesToLoad.any { it.href == href.href } && adapter.timetableItems.none { it.href == line.href }) {
                                adapter.timetableItems.add(line)
                            }
                        }
                        // Clearing the list lets checkLoadFinished complete. On a network failure
                        // it stays non-empty, so isLoading stays true until a retry.
                        linesToLoad.clear()
                        checkLoadFinished()
                    }
                },
                error@ { errorResponse, _ ->
                    if (isReady()) requireActivity().runOnUiThread {
                        if (!isReady()) {
                            return@runOnUiThread
                        }
                        // An error response is reported, then lines are treated as done so the
                        // stop fetch can still end the load.
                        showSnackbar(errorResponse?.error ?: getString(R.string.generic_unknown_error), false)
                        linesToLoad.clear()
                        checkLoadFinished()
                    }
                }, {
                    if (isReady()) requireActivity().runOnUiThread {
                        if (!isReady()) {
                            return@runOnUiThread
                        }
                        // linesToLoad is left untouched here, unlike the error response path.
                        showNetworkError()
                    }
                })
    }

    private fun loadAllStops() {
        if (!isReady()) {
            return
        }
        if (stopsToLoad.isEmpty()) {
            checkLoadFinished()
            return
        }

        // A new list of hrefs is passed, so removing entries from stopsToLoad in the callbacks
        // does not change what getStops was given.
        stopHelper.getStops(arrayListOf<String>().apply { addAll(stopsToLoad.map { it.href }) }, {
            // Handles one returned stop per call: it is removed from the pending list, recorded
            // for later resumes and added to the adapter.
            if (isReady()) requireActivity().runOnUiThread {
                if (!isReady()) {
                    return@runOnUiThread
                }
                stopsToLoad.removeAll { link -> link.href == it.href }
                loadedStops.add(it.href)
                // Duplicate guard, since stopItems persists across resumes and loads.
                if (adapter.stopItems.none { stop -> stop.href == it.href }) adapter.stopItems.add(it)
            }
        }, {
            // Stops that never came back are dropped here, so they cannot hold the load open; the
            // adapter is then refreshed and completion checked.
            if (isReady()) requireActivity().runOnUiThread {
                if (!isReady()) {
                    return@runOnUiThread
                }
                if (stopsToLoad.isNotEmpty()) {
                    stopsToLoad.clear()
                }
                adapter.notifyDataSetChanged()
                checkLoadFinished()
            }
        }, {
            if (isReady()) requireActivity().runOnUiThread {
                if (!isReady()) {
                    return@runOnUiThread
                }
                showNetworkError()
            }
        })
    }

    private fun checkLoadFinished() {
        // The two fetches run side by side, so whichever finishes second ends the load; calls
        // while isLoading is already false change nothing.
        if (isLoading && stopsToLoad.isEmpty() && linesToLoad.isEmpty()) {
            isLoading = false
            adapter.notifyDataSetChanged()
            refreshUiState()
        }
    }

    private fun populateUi() {
        if (!isReady()) {
            return
        }
        val context = requireContext()
        // The adapter outlives a single resume, so items loaded earlier stay listed and are not
        // fetched again.
        if (!this::adapter.isInitialized) {
            adapter = FavouritesAdapter()
        }
        // Items are kept only if their href, made absolute, matches a favourited link, so anything
        // unfavourited since the last resume disappears.
        adapter.timetableItems.removeAll { !favourites.lines.any { link -> link.href == it.href.toAbsLink().href } }
        adapter.stopItems.removeAll { !favourites.stops.any { link -> link.href == it.href.toAbsLink().href } }
        linesToLoad.removeAll { loadedLines.contains(it.href) }
        stopsToLoad.removeAll { loadedStops.contains(it.href) }
        // Journeys need no fetch; they are rebuilt on every call straight from the plan hrefs.
        adapter.journeyItems = ArrayList(favourites.plans.map {
            SavedJourney(it.href)
        })
        // Deletes are routed by item type; each handler unfavourites, updates the adapter and
        // refreshes the view state.
        adapter.onDeleteListener = { _, entry ->
            when (entry) {
                is Stop -> deleteStop(entry)
                is SavedJourney -> deleteJourney(entry)
                is Line -> deleteTimetable(entry)
            }
        }
        val recycler = requireView().findViewById<RecyclerView>(R.id.recycler)
        recycler.adapter = adapter
        recycler.layoutManager = LinearLayoutManager(context)
        // populateUi runs on every resume, so old decorations are removed first to keep them from
        // stacking.
        recycler.removeAllItemDecorations()
        // Thin dividers go under journey, stop and timetable rows only.
        recycler.addItemDecoration(SomeDividerItemDecoration(context, 1, showDivider = { _, viewHolder, _ ->
            when (viewHolder) {
                is FavouriteJourneyViewHolder,
                is FavouriteStopViewHolder,
                is FavouriteTimetableViewHolder -> true
                else -> false
            }
        }))
        // The bottom shadow is drawn only under action rows.
        recycler.addItemDecoration(BottomShadowDivider(context, showDivider = { _, holder, _ ->
            holder is FavouriteActionViewHolder
        }))
        // The prompt is decided before loadFavourites, so adapter emptiness reflects the adapter
        // before this load adds lines and stops.
        setUpWidgetPrompt()
        loadFavourites()
        refreshUiState()
    }

    private fun deleteStop(stop: Stop) {
        // Favourites are re-read after unfavouriting so the next populateUi prune works from the
        // reduced set; refreshUiState then shows the empty view if this was the last item.
        favouritesPreferences.unfavouriteAndSync(stop.href)
        favourites = favouritesPreferences.retrieve()
        adapter.stopItems.remove(stop)
        adapter.notifyDataSetChanged()
        showSnackbar(getString(R.string.activity_favourites_deleted_stop))
        refreshUiState()
    }

    private fun deleteJourney(journey: SavedJourney) {
        favouritesPreferences.unfavouriteAndSync(journey.href)
        favourites = favouritesPreferences.retrieve()
        adapter.journeyItems.remove(journey)
        adapter.notifyDataSetChanged()
        showSnackbar(getString(R.string.activity_favourites_deleted_journey))
        refreshUiState()
    }

    private fun deleteTimetable(timetable: Line) {
        // Unlike stops and journeys, the whole Line is passed to unfavouriteAndSync rather than
        // its href.
        favouritesPreferences.unfavouriteAndSync(timetable)
        favourites = favouritesPreferences.retrieve()
        adapter.timetableItems.remove(timetable)
        adapter.notifyDataSetChanged()
        showSnackbar(getString(R.string.activity_favourites_deleted_timetable))
        refreshUiState()
    }

    private fun refreshUiState() {
        if (!isReady()) {
            return
        }
        // Asks the delegate to choose a state again, using the queries registered in
        // onActivityCreated.
        viewDelegate.setState()
        // The empty-view buttons are rebound on every refresh and open stop exploring, the lines
        // list or the journey planner.
        requireView().findViewById<View>(R.id.empty).findViewById<Button>(R.id.stops).setOnClickListener {
            val intent = Intent(it.context, ExploreActivity::class.java)
            // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing ExploreActivity in the
            // task instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            it.context.startActivity(intent)
        }
        requireView().findViewById<View>(R.id.empty).findViewById<Button>(R.id.timetables).setOnClickListener {
            val intent = Intent(it.context, LinesListActivity::class.java)
            it.context.startActivity(intent)
        }
        requireView().findViewById<View>(R.id.empty).findViewById<Button>(R.id.journeys).setOnClickListener {
            val intent = mooseComponent().journeyPlannerUiModule().createJourneyPlannerIntent(it.context)
            it.context.startActivity(intent)
        }
    }

    private fun setUpWidgetPrompt() {
        if (!isReady()) {
            return
        }
        val context = requireContext()
        // Only show prompt to launch an app widget for Android Oreo and newer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val appWidgetManager: AppWidgetManager = context.getSystemService(AppWidgetManager::class.java)
                    ?: throw NullPointerException("null cannot be cast to non-null type android.appwidget.AppWidgetManager")
            // Hide prompt if the current launcher supports app widget launching
            if (appWidgetManager.isRequestPinAppWidgetSupported) {
                requireView().findViewById<ConstraintLayout>(R.id.widget_prompt_container).visibility = View.GONE
                return
            }
        }

        // When pinning is unsupported or the OS is older than Oreo, the prompt appears only for an
        // empty list and only while promptsPreferences still allows it.
        if (adapter.isEmpty() && promptsPreferences.shouldShowFavouritesWidgetPrompt()) {
            requireView().findViewById<ConstraintLayout>(R.id.widget_prompt_container)
                    .findViewById<ImageView>(R.id.got_it_button).setOnClickListener {
                requireView().findViewById<ConstraintLayout>(R.id.widget_prompt_container).visibility = View.GONE
                // The dismissal is recorded in promptsPreferences and tracked before the prompt is
                // hidden for good.
                promptsPreferences.favouritesWidgetPromptHidden()
                MooseTracker.dismissedFavouriteWidgetPrompt(it.context)
            }
            MooseTracker.showedFavouriteWidgetPrompt(context)
            requireView().findViewById<ConstraintLayout>(R.id.widget_prompt_container).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.widget_prompt_container).visibility = View.GONE
        }
    }

    /**
     * Nothing is queued when the fragment has no activity; positive and negative messages pass
     * different values to queueSnackbar.
     */
    private fun showSnackbar(snackbarText: String, positive: Boolean = true) {
        val act = activity
        act?.let {
            if (positive) {
                SnackbarUtils.queueSnackbar(act.findViewById(R.id.root_view), snackbarText, 1)
            } else {
                SnackbarUtils.queueSnackbar(act.findViewById(R.id.root_view), snackbarText, 2)
            }
        }
    }

    private fun showNetworkError() {
        activity?.let { act ->
            viewDelegate.state = ViewStateDelegate.STATE_ERROR
            requireView().findViewById<View>(R.id.error_state).findViewById<TextView>(R.id.error_title).text = getString(R.string.generic_network_error)
            requireView().findViewById<View>(R.id.error_state).findViewById<View>(R.id.error_retry).setOnClickListener {
                // The failed load left isLoading true, and loadFavourites would return at once
                // without this reset.
                isLoading = false
                loadFavourites()
            }
            // The snackbar's retry action repeats the same reset-and-reload as the error view's
            // button.
            SnackbarUtils.queueSnackbar(act.findViewById(R.id.root_view), R.string.generic_network_error, R.string.generic_retry, {
                isLoading = false
                loadFavourites()
            }, 2)
        }
    }
}

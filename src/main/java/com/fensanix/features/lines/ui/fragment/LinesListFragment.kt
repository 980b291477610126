/*
 * Shows a searchable, pull-to-refresh list of lines, switches between loading, refreshing,
 * content, empty and error views, and puts a disruption banner in the host activity's app bar.
 * Dependencies are injected in onAttach, and the options menu is enabled in onCreate.
 * onActivityCreated then registers the view states, wires the list, and subscribes to disruptions,
 * in that order. From then on the view model's LiveData drive the adapter and the current state.
 * Search text goes into the view model and comes back through filterText, and operator-wide alerts
 * become a banner that opens a detail or list screen.
 */
package com.fensanix.features.lines.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fensanix.api.ApiResponse
import com.fensanix.features.disruptions.api.DisruptionAlert
import com.fensanix.features.disruptions.api.repository.DisruptionsRepository
import com.fensanix.features.disruptions.ui.activity.DisruptionDetailActivity
import com.fensanix.features.disruptions.ui.activity.DisruptionsActivity
import com.fensanix.features.lines.ui.adapter.LinesAdapter
import com.fensanix.features.lines.ui.adapter.viewholder.LineViewHolder
import com.fensanix.features.lines.ui.viewmodel.LinesListViewModel
import com.fensanix.framework.di.StateViewModelFactory
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.ui.BaseFragment
import com.fensanix.framework.util.ViewStateDelegate
import com.fensanix.framework.util.viewState as createViewState
import com.fensanix.framework.util.views
import com.fensanix.framework.util.whenActive
import com.fensanix.framework.util.whenInactive
import com.fensanix.framework.util.getDrawable
import com.fensanix.framework.util.resolveColor
import com.fensanix.framework.util.resolveInt
import com.fensanix.framework.util.findChildrenByClass
import com.fensanix.framework.util.inflate
import com.fensanix.framework.util.removeAllItemDecorations
import com.fensanix.framework.util.setVisible
import com.fensanix.framework.view.divider.BottomShadowDivider
import com.fensanix.framework.view.divider.SomeDividerItemDecoration
import com.fensanix.moose.R
import com.fensanix.moose.di.mooseComponent
import com.fensanix.moose.util.MooseTracker
import com.fensanix.moose.util.active
import javax.inject.Inject
import kotlin.collections.ArrayList

class LinesListFragment : BaseFragment(R.layout.fragment_lines) {

    /**
     * Injected in onAttach, so reading it earlier throws because it is lateinit.
     */
    @Inject
    internal lateinit var disruptionsRepository: DisruptionsRepository

    @Inject
    internal lateinit var viewModelFactory: LinesListViewModel.Factory

    /**
     * Built lazily on first access, which happens in onCreateOptionsMenu or onActivityCreated. By
     * then onAttach has injected viewModelFactory, which the factory lambda reads.
     */
    internal val viewModel: LinesListViewModel by viewModels {
        StateViewModelFactory(viewModelFactory, this)
    }

    /**
     * Lazy because requireContext only works once the fragment is attached; it is disconnected in
     * onDestroy.
     */
    internal val viewState by lazy { ViewStateDelegate(requireContext()) }

    internal val adapter by lazy { LinesAdapter() }

    /**
     * Both are set in onCreateOptionsMenu and stay null until the menu is created.
     */
    private var searchMenuItem: MenuItem? = null
    private var searchView: SearchView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must run before anything touches viewModel or disruptionsRepository, since both depend
        // on these injected fields.
        context.mooseComponent().linesComponent().inject(this@LinesListFragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this, onCreateOptionsMenu is never called, so no search field appears.
        setHasOptionsMenu(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // States are registered first so the observers set up next can switch to them;
        // setupViewState also leaves the screen in STATE_LOADING.
        setupViewState()
        setupLinesList()
        setupDisruptions()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.search, menu)

        searchMenuItem = menu.findItem(R.id.action_search)
        // Replaces the menu icon with one tinted to the theme's primary text colour.
        searchMenuItem!!.icon = requireActivity().getDrawable(
                R.drawable.ic_search,
                R.attr.text_primary_primary.resolveColor(requireContext())
        )

        searchView = searchMenuItem!!.actionView as SearchView

        searchView?.queryHint = getString(R.string.search_hint_destination)

        // Restores a filter the view model already holds, for example after recreation. If
        // filterText is "12", the action view is expanded and "12" is put back into the field.
        if (viewModel.filterText.value.isNullOrBlank().not()) {
            if (searchMenuItem?.isActionViewExpanded != true) {
                searchMenuItem?.expandActionView()
            }

            // Posted so it runs after the expanded view is ready. Passing true also fires
            // onQueryTextSubmit, which writes the same text back to the view model. clearFocus
            // stops the field from taking focus.
            searchView?.post {
                searchView?.setQuery(viewModel.filterText.value, true)
                searchView?.clearFocus()
            }
        }

        // Submit and every keystroke both push the text to the view model. Returning false leaves
        // the SearchView's own default handling in place.
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                viewModel.setFilterText(query)

                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                viewModel.setFilterText(newText)

                return false
            }
        })

        // Restyles the SearchView's inner text fields with themed text and hint colours and the
        // regular font.
        searchView?.findChildrenByClass(TextView::class.java)?.forEach { field ->
            field.setTextColor(R.attr.text_primary_primary.resolveInt(requireContext()))
            field.setHintTextColor(R.attr.text_primary_tertiary.resolveInt(requireContext()))
            field.typeface = ResourcesCompat.getFont(requireContext(), R.font.regular)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        viewState.disconnect()
    }

    /**
     * Each state gets the views shown while it is active and optional hooks run when it becomes
     * active or inactive.
     */
    private fun setupViewState() {
        // loading
        viewState.states[ViewStateDelegate.STATE_LOADING] = createViewState {
            views {
                arrayListOf(requireView().findViewById(R.id.progress_bar))
            }
            whenActive {
                // Pull-to-refresh is disabled during a full load, so a refresh cannot start on top
                // of it.
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                    .isEnabled = false
            }
            whenInactive {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                    .apply {
                        isEnabled = true
                        // Re-enables pull-to-refresh and makes sure no spinner is left running
                        // once loading ends.
                        isRefreshing = false
                }
            }
        }
        // refreshing
        viewState.states[ViewStateDelegate.STATE_REFRESHING] = createViewState {
            whenActive {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                    .apply {
                        isEnabled = true
                        isRefreshing = true
                }
            }
            whenInactive {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                    .isRefreshing = false
            }
        }
        // content
        viewState.states[ViewStateDelegate.STATE_NORMAL] = createViewState {
            views {
                arrayListOf<View>(requireView().findViewById(R.id.recycler_view))
            }
        }
        // empty
        viewState.states[ViewStateDelegate.STATE_EMPTY] = createViewState {
            views {
                arrayListOf<View>(requireView().findViewById(R.id.empty_view))
            }
        }
        // error
        viewState.states[ViewStateDelegate.STATE_ERROR] = createViewState {
            views {
                arrayListOf(requireView().findViewById(R.id.error_state))
            }
        }

        // The screen stays in the loading state until the first lines response arrives.
        viewState.state = ViewStateDelegate.STATE_LOADING
    }

    private fun setupLinesList() {
        // A pull switches to the refreshing state and asks the view model to reload; the lines
        // observer later picks the next state.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            viewState.state = ViewStateDelegate.STATE_REFRESHING
            viewModel.reload()
        }

        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
                LinearLayoutManager(requireContext())

        // Existing decorations are cleared first; otherwise a repeated setup would stack extra
        // dividers.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).removeAllItemDecorations()
        // A thin divider goes between line rows inside a sub-list, and the shadow below goes only
        // after the last row of a sub-list. For a LineViewHolder, the two predicates never both
        // match.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
                SomeDividerItemDecoration(
                    requireContext(),
                    1,
                    -1,
                    showDivider = { i, holder, _ ->
                        holder is LineViewHolder && !adapter.isEndOfSubList(i)
                    }
                )
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
                BottomShadowDivider(
                    requireContext(),
                    showDivider = { i, viewHolder, _ ->
                        viewHolder is LineViewHolder && adapter.isEndOfSubList(i)
                    }
                )
        )

        // Filter and favourites changes re-render the whole list without refetching.
        viewModel.filterText.observe(viewLifecycleOwner) {
            adapter.filterText = it
            adapter.notifyListSetChanged()
        }
        viewModel.favourites.observe(viewLifecycleOwner) {
            adapter.favourites = it
            adapter.notifyListSetChanged()
        }
        viewModel.lines.observe(viewLifecycleOwner) {
            // On success the paging links are applied only when present; tapping either network
            // item reloads through the view model.
            if (it is ApiResponse.Success) {
                it.data.links?.let { links ->
                    adapter.networkFuture = links.future
                    adapter.networkPast = links.past
                    adapter.networkClickListener = viewModel::reload
                }

                adapter.showFeedback = viewModel.shouldShowFeedback
                // Missing embedded lines count as an empty list, which selects STATE_EMPTY instead
                // of STATE_NORMAL.
                adapter.items = it.data.embeds?.lines ?: ArrayList()
                viewState.state = (
                    if (adapter.items.isEmpty()) ViewStateDelegate.STATE_EMPTY
                    else ViewStateDelegate.STATE_NORMAL
                )
            } else if (it is ApiResponse.Error) {
                viewState.state = ViewStateDelegate.STATE_ERROR

                // Stops the spinner in case the error arrived during a pull-to-refresh.
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing =
                        false

                val errorState = requireView().findViewById<View>(R.id.error_state)
                // A client error shows the server's message, or a generic text when that message
                // is null; every other error shows the unknown-error text.
                errorState.findViewById<TextView>(R.id.error_title).text = if (it is ApiResponse.ClientError) {
                    it.error ?: getString(R.string.generic_unknown_error)
                } else {
                    getString(R.string.unknown_error)
                }

                // Each error replaces the retry listener, so a tap triggers one reload and returns
                // to the loading state.
                errorState.findViewById<Button>(R.id.error_retry)
                        .setOnClickListener {
                            viewState.state = ViewStateDelegate.STATE_LOADING
                            viewModel.reload()
                        }
            }
        }
    }

    private fun setupDisruptions() {
        // Only successful responses update the adapter, so a failed fetch keeps the previously
        // shown disruptions.
        viewModel.disruptions.observe(viewLifecycleOwner) {
            if (it is ApiResponse.Success) {
                // Only alerts passing active() are kept; a missing alert list becomes empty.
                adapter.disruptions = it.data.embeds?.alerts?.active() ?: ArrayList()
                adapter.notifyDataSetChanged()

                refreshNetworkAlert(adapter.disruptions)
            }
        }
    }

    /**
     * The banner only appears when the host is a BaseActivity. It is found by alert_container and
     * inflated into the app bar only the first time, so later calls reuse the same view.
     */
    private fun refreshNetworkAlert(alerts: ArrayList<DisruptionAlert>) {
        (requireActivity() as? BaseActivity)?.run {
            var view = appbarLayout.findViewById<View>(R.id.alert_container)

            if (view == null) {
                view = appbarLayout.inflate(R.layout.include_disruption_alert, false)
                appbarLayout.addView(view)
            }

            // Hidden first, so a banner shown earlier disappears when no operator alerts remain.
            view.setVisible(false)

            // Only alerts naming at least one operator count as network alerts, and active() is
            // applied again to that subset.
            val operatorAlerts = (alerts.filter {
                it.embeds.operators.isNotEmpty()
            } as ArrayList<DisruptionAlert>).active()

            if (operatorAlerts.size > 0) {
                view.visibility = View.VISIBLE

                view.findViewById<TextView>(R.id.alert_details_text)
                        .text = if (operatorAlerts.size == 1) {
                    operatorAlerts[0].header
                } else {
                    getString(R.string.disruption_multiple_network)
                }

                // With exactly one alert the tap opens its detail screen, passing the id under
                // "extra_disruption". Otherwise it opens the disruptions list, passing every id
                // under "disruptions". The tap is tracked before the screen starts.
                view.setOnClickListener {
                    var intent = Intent(it.context, DisruptionsActivity::class.java)

                    if (operatorAlerts.size == 1) {
                        intent =
                                Intent(it.context, DisruptionDetailActivity::class.java)
                        intent.putExtra(
                                "extra_disruption",
                            operatorAlerts[0].id
                        )
                    } else {
                        intent.putExtra(
                                "disruptions",
                            ArrayList(operatorAlerts.map { f -> f.id })
                        )
                    }

                    MooseTracker.tappedServiceAlert(it.context, operatorAlerts)
                    it.context.startActivity(intent)
                }
            }
        }
    }
}

/*
 * Shows disruption alerts from a view model in a swipe-to-refresh RecyclerView and switches the
 * screen between loading, refresh-loading, content, empty and error states through a
 * ViewStateDelegate. onAttach injects the factory behind the lazily built view model, then
 * onActivityCreated fills the state map before any observer assigns a state. Responses arrive
 * through the disruptions LiveData and the chosen date through selectedDate, both observed with
 * the view lifecycle. Pull-to-refresh and the error retry button both call reload(true).
 */
package com.fensanix.features.disruptions.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fensanix.api.ApiResponse
import com.fensanix.features.disruptions.ui.adapter.DisruptionsAdapter
import com.fensanix.features.disruptions.ui.viewmodel.DisruptionsListViewModel
import com.fensanix.framework.di.StateViewModelFactory
import com.fensanix.framework.ui.BaseFragment
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.framework.util.ViewStateDelegate
import com.fensanix.framework.util.asAbsoluteDisplay
import com.fensanix.framework.util.getDrawable
import com.fensanix.framework.util.removeAllItemDecorations
import com.fensanix.framework.util.resolveColor
import com.fensanix.framework.util.viewState
import com.fensanix.framework.util.views
import com.fensanix.framework.util.whenActive
import com.fensanix.framework.util.whenInactive
import com.fensanix.framework.util.feedback.FeedbackUtils
import com.fensanix.framework.view.divider.BottomShadowDivider
import com.fensanix.framework.view.divider.SomeDividerItemDecoration
import com.fensanix.moose.R
import com.fensanix.moose.di.mooseComponent
import com.fensanix.moose.ui.dialog.DateTimeSelectDialog
import com.fensanix.moose.util.MooseTracker
import javax.inject.Inject

class DisruptionsListFragment : BaseFragment(R.layout.activity_disruptions) {

    /**
     * Set by injection in onAttach, so it is ready before the viewModels delegate first reads it
     * in setupDisruptionsList.
     */
    @Inject
    internal lateinit var viewModelFactory: DisruptionsListViewModel.Factory

    /**
     * Built on first access and handed this fragment and its arguments along with the injected
     * factory.
     */
    private val viewModel: DisruptionsListViewModel by viewModels {
        StateViewModelFactory(viewModelFactory, this, arguments)
    }

    /**
     * Lazy because requireContext throws until the fragment is attached.
     */
    private val viewStates by lazy {
        ViewStateDelegate(requireContext())
    }

    private val adapter = DisruptionsAdapter()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must run before onActivityCreated, whose setup code touches viewModel and so needs
        // viewModelFactory.
        context.mooseComponent().disruptionsComponent().inject(this)
    }

    /**
     * setupViewState goes first so the states exist and STATE_LOADING is already set when the
     * observers in the later steps start assigning states.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViewState()
        setupDisruptionsList()
        setupUi()
        setupFilter()
    }

    private fun setupViewState() {
        // While loading, pull-to-refresh is disabled so a swipe cannot start a second reload.
        // Leaving the state enables it again and stops any spinner.
        viewStates.states[STATE_LOADING] = viewState {
            views { arrayListOf<View>(requireView().findViewById<ProgressBar>(R.id.progress)) }
            whenActive { requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isEnabled = false }
            whenInactive {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isEnabled = true
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            }
        }

        // Empty and content both list the feedback container, so the feedback prompt stays visible
        // whether or not there are alerts.
        viewStates.states[STATE_EMPTY] = viewState {
            views { arrayListOf<View>(requireView().findViewById<ConstraintLayout>(R.id.empty), requireView().findViewById<ConstraintLayout>(R.id.disruptions_feedback_container)) }
        }

        viewStates.states[STATE_CONTENT] = viewState {
            views { arrayListOf<View>(requireView().findViewById<ConstraintLayout>(R.id.recycler_container), requireView().findViewById<ConstraintLayout>(R.id.disruptions_feedback_container)) }
        }

        viewStates.states[STATE_ERROR] = viewState {
            views {
                arrayListOf(
                    requireView().findViewById<View>(R.id.error_state)
                )
            }
        }

        // Has no views of its own and only drives the swipe spinner. Leaving it stops the spinner
        // but keeps the layout enabled.
        viewStates.states[STATE_REFRESH_LOADING] = viewState {
            whenActive {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isEnabled = true
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
            }
            whenInactive {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            }
        }

        // The screen starts in loading until the first response reaches the disruptions observer.
        viewStates.state = STATE_LOADING
    }

    private fun setupDisruptionsList() {

        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(requireContext())
        // Clears old decorations first so that running this setup again does not stack extra
        // dividers and shadows.
        requireView().findViewById<RecyclerView>(R.id.recycler).removeAllItemDecorations()
        requireView().findViewById<RecyclerView>(R.id.recycler).addItemDecoration(SomeDividerItemDecoration(requireContext(), 1, showDivider = { _, _, _ -> true }))
        requireView().findViewById<RecyclerView>(R.id.recycler).addItemDecoration(BottomShadowDivider(requireContext(), { _, _, _ -> true }))

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            // Switching to refresh-loading takes the screen out of its previous state before the
            // reload begins.
            viewStates.state = STATE_REFRESH_LOADING
            viewModel.reload(true)
        }

        viewModel.disruptions.observe(viewLifecycleOwner, Observer { result ->
            when (result) {
                is ApiResponse.Success -> {
                    // A null embeds or null alerts becomes an empty list. For example, a Success
                    // with no alerts leaves the adapter empty and selects STATE_EMPTY on the next
                    // line.
                    adapter.items = result.data.embeds?.alerts ?: arrayListOf()
                    viewStates.state = if (result.data.embeds?.alerts.isNullOrEmpty()) STATE_EMPTY else STATE_CONTENT
                }
                is ApiResponse.Error -> {
                    viewStates.state = STATE_ERROR
                    // A ClientError shows its own message, or the generic text when that message
                    // is null. Every other error shows unknown_error instead.
                    requireView().findViewById<View>(R.id.error_state).findViewById<TextView>(R.id.error_title).text = when (result) {
                        is ApiResponse.ClientError -> result.error ?: getString(R.string.generic_unknown_error)
                        else -> getString(R.string.unknown_error)
                    }
                    // The retry listener is set again on each error, replacing the previous one,
                    // and it returns the screen to the full loading state.
                    requireView().findViewById<View>(R.id.error_state).findViewById<Button>(R.id.error_retry).setOnClickListener {
                        viewStates.state = STATE_LOADING
                        viewModel.reload(true)
                    }
                    // The snackbar falls back to the generic text when the error carries no
                    // message.
                    SnackbarUtils.queueSnackbar(snackbar, result.error ?: getString(R.string.generic_unknown_error), 2)
                }
            }
        })
    }

    private fun setupUi() {

        requireView().findViewById<ConstraintLayout>(R.id.disruptions_feedback_container).setOnClickListener {
            MooseTracker.tappedFeedbackPrompt(it.context)
            // The literal passed here is handed to the feedback form and is not taken from this
            // fragment's name.
            FeedbackUtils.openFeedbackForm(it.context, "DisruptionsActivity")
        }
    }

    private fun setupFilter() {
        requireView().findViewById<ConstraintLayout>(R.id.date_select).setOnClickListener {
            // The dialog opens on the current selected date. The picked time goes to
            // setSelectedDate, which reaches the selectedDate observer below.
            DateTimeSelectDialog(it.context, null, viewModel.selectedDate.value, DateTimeSelectDialog.OnDateSelectedListener { time, _ -> viewModel.setSelectedDate(time) }).show()
        }
        // The calendar icon is tinted with the theme's accent_primary colour, resolved against the
        // current context.
        requireView().findViewById<ImageView>(R.id.date_select_icon).setImageDrawable(requireContext().getDrawable(R.drawable.ic_timetable_calendar, R.attr.accent_primary.resolveColor(requireContext())))

        // The adapter gets the new date before the state check below, so isEmpty is judged against
        // that date.
        viewModel.selectedDate.observe(viewLifecycleOwner, Observer { result ->
            adapter.activeDate = result
            requireView().findViewById<TextView>(R.id.date_select_date).text = result.asAbsoluteDisplay(requireContext())
            // While loading, refreshing or showing an error this leaves the state as is; otherwise the
            // empty or content state follows what the adapter holds for the newly chosen date.
            if (viewStates.state == STATE_EMPTY || viewStates.state == STATE_CONTENT) viewStates.state = if (adapter.isEmpty()) STATE_EMPTY else STATE_CONTENT
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disconnects the delegate when the fragment is destroyed, not when its view is.
        viewStates.disconnect()
    }

    /**
     * State ids used only as keys into viewStates.states and for comparison. The code relies only
     * on their being distinct.
     */
    companion object {
        private const val STATE_CONTENT = 1
        private const val STATE_ERROR = 2
        private const val STATE_LOADING = 4
        private const val STATE_REFRESH_LOADING = 5
        private const val STATE_EMPTY = 6
    }
}

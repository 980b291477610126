/*
 * Shows coverage categories that TicketingViewModel loads from an href passed in the extras,
 * switching the screen among normal, loading, empty, error and refreshing view states through
 * ViewStateDelegate. bindArguments stores the href and starts the first load, bindUi registers
 * what each state shows and wires pull-to-refresh, and bindVm maps each view model state onto
 * those view states. Refresh and both retry buttons reuse the href field, so it must be set before
 * any reload. Non-empty data adds a CoveragesListFragment, and API errors queue a snackbar.
 */
package com.fensanix.features.tickets.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fensanix.api.ApiResponse
import com.fensanix.features.tickets.di.ticketsComponent
import com.fensanix.features.tickets.ui.fragment.CoveragesListFragment
import com.fensanix.features.tickets.ui.viewmodel.TicketingViewModel
import com.fensanix.framework.di.StateViewModelFactory
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.framework.util.ViewStateDelegate
import com.fensanix.framework.util.viewState
import com.fensanix.framework.util.views
import com.fensanix.framework.util.whenActive
import com.fensanix.framework.util.whenInactive
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import javax.inject.Inject
import kotlinx.coroutines.launch

class CoveragesListActivity : BaseActivity() {

    companion object {
        /**
         * Extra key whose string value becomes href in bindArguments.
         */
        const val EXTRA_HREF = "href"
        const val EXTRA_GIFT = "from_gift"
    }

    /**
     * Null when the extra or the bundle is missing; it is passed unchanged to every
     * loadCoverageCategories call.
     */
    private var href: String? = null

    @Inject
    internal lateinit var viewModelFactory: TicketingViewModel.Factory

    /**
     * Created lazily through StateViewModelFactory around the injected factory, so
     * viewModelFactory must already be injected the first time viewModel is read, or the lateinit
     * access throws.
     */
    private val viewModel by viewModels<TicketingViewModel> {
        StateViewModelFactory(viewModelFactory, this)
    }

    private val viewStateDelegate by lazy { ViewStateDelegate(this) }

    /**
     * Injection is what fills viewModelFactory, which the lazy viewModel needs.
     */
    override val injector: (context: Context) -> Unit = { puffinComponent().ticketsComponent().inject(this) }

    override fun bindView(): Int = R.layout.activity_topup_coverages

    override fun bindArguments(args: Bundle?) {
        this.href = args?.getString(EXTRA_HREF)
        lifecycleScope.launch {
            // Skips the load when the activity-scoped view model already holds coverages, for
            // example after a configuration change, so existing data is not fetched again.
            if (viewModel.state.value !is TicketingViewModel.ViewState.Coverages) {
                viewModel.loadCoverageCategories(href)
            }
        }
    }

    override fun bindUi() {
        displayUp = true
        viewStateDelegate.states[ViewStateDelegate.STATE_NORMAL] = viewState {
            views {
                arrayListOf<View>(
                    findViewById<FragmentContainerView>(R.id.fragment_holder)
                )
            }
        }
        // Full-screen loading shows only the progress bar and turns swipe-to-refresh off so a pull
        // can't start a second load; leaving this state turns it back on and clears any spinner.
        viewStateDelegate.states[ViewStateDelegate.STATE_LOADING] = viewState {
            views {
                arrayListOf<View>(
                    findViewById<ProgressBar>(R.id.progress)
                )
            }
            whenActive {
                findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isEnabled = false
            }
            whenInactive {
                findViewById<SwipeRefreshLayout>(R.id.refresh_layout).apply {
                    isEnabled = true
                    isRefreshing = false
                }
            }
        }
        viewStateDelegate.states[ViewStateDelegate.STATE_EMPTY] = viewState {
            views {
                arrayListOf<View>(
                    findViewById<TextView>(R.id.empty_view)
                )
            }
        }
        viewStateDelegate.states[ViewStateDelegate.STATE_ERROR] = viewState {
            views {
                arrayListOf<View>(
                    findViewById<View>(R.id.error_state)
                )
            }
        }
        // Registers no views, so the current content stays visible while only the swipe spinner
        // runs.
        viewStateDelegate.states[ViewStateDelegate.STATE_REFRESHING] = viewState {
            whenActive {
                findViewById<SwipeRefreshLayout>(R.id.refresh_layout).apply {
                    isEnabled = true
                    isRefreshing = true
                }
            }
            whenInactive {
                findViewById<SwipeRefreshLayout>(R.id.refresh_layout).apply {
                    isRefreshing = false
                }
            }
        }

        // A pull switches to the refreshing state first, then reloads with the same href.
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            viewStateDelegate.state = ViewStateDelegate.STATE_REFRESHING
            lifecycleScope.launch {
                viewModel.loadCoverageCategories(href)
            }
        }
    }

    override fun bindVm() {
        viewModel.state.observe(this, Observer { state ->
            when (state) {
                is TicketingViewModel.ViewState.Loading -> {
                    // A Loading emission becomes the swipe spinner unless the full-screen loading
                    // state is already active. Retries set STATE_LOADING, so they keep the
                    // progress bar instead of the spinner.
                    if (viewStateDelegate.state != ViewStateDelegate.STATE_LOADING) {
                        viewStateDelegate.state = ViewStateDelegate.STATE_REFRESHING
                        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
                    }
                }
                is TicketingViewModel.ViewState.Coverages -> {
                    findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                    // A null or empty coverages list shows the empty view instead of the fragment.
                    if (state.coverages.isNullOrEmpty() && state.coverages.isNullOrEmpty()) {
                        viewStateDelegate.state = ViewStateDelegate.STATE_EMPTY
                    } else {
                        viewStateDelegate.state = ViewStateDelegate.STATE_NORMAL
                        // Replaces only when the holder lacks a CoveragesListFragment, so repeated
                        // Coverages emissions and refreshes keep the existing fragment instead of
                        // recreating it.
                        if (supportFragmentManager.findFragmentById(R.id.fragment_holder) !is CoveragesListFragment) {
                            val transaction = supportFragmentManager.beginTransaction()
                            transaction.replace(R.id.fragment_holder, CoveragesListFragment::class.java, null)
                            transaction.commit()
                        }
                    }
                }
                is TicketingViewModel.ViewState.ApiError -> {
                    findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                    // Picks the snackbar text by error type. Server and network errors also switch
                    // to the error screen with a retry button, while client and other errors keep
                    // the current state and only show the snackbar.
                    val message = when (state.error) {
                        is ApiResponse.ServerError -> {
                            viewStateDelegate.state = ViewStateDelegate.STATE_ERROR
                            // The server's own error text is used when present, otherwise the
                            // generic unknown-error string.
                            val errorMessage = state.error.error ?: getString(R.string.generic_unknown_error)
                            findViewById<View>(R.id.error_state).findViewById<TextView>(R.id.error_title).text =
                                errorMessage
                            // The retry listener is set again on each error. It switches to
                            // full-screen loading and then reloads with the stored href.
                            findViewById<View>(R.id.error_state).findViewById<Button>(R.id.error_retry).setOnClickListener {
                                viewStateDelegate.state = ViewStateDelegate.STATE_LOADING
                                lifecycleScope.launch {
                                    viewModel.loadCoverageCategories(href)
                                }
                            }
                            errorMessage
                        }
                        is ApiResponse.NetworkError -> {
                            viewStateDelegate.state = ViewStateDelegate.STATE_ERROR
                            findViewById<View>(R.id.error_state).findViewById<TextView>(R.id.error_title).text =
                                getString(R.string.generic_network_error)
                            findViewById<View>(R.id.error_state).findViewById<Button>(R.id.error_retry).setOnClickListener {
                                viewStateDelegate.state = ViewStateDelegate.STATE_LOADING
                                lifecycleScope.launch {
                                    viewModel.loadCoverageCategories(href)
                                }
                            }
                            getString(R.string.generic_network_error)
                        }
                        is ApiResponse.ClientError -> {
                            state.error.error ?: getString(R.string.generic_unknown_error)
                        }
                        else -> getString(R.string.generic_unknown_error)
                    }
                    // Every ApiError queues a snackbar with the chosen message, even when the
                    // error screen already shows the same text.
                    SnackbarUtils.queueSnackbar(
                        this.snackbar,
                        message,
                        2
                    )
                }
                else -> {}
            }
        })
    }
}

/*
 * Shows a list of topups by loading them through TicketingViewModel and mapping each view-model
 * state onto one of four views kept by ViewStateDelegate. bindArguments reads the optional href
 * and title from the launch bundle and starts the first load, bindUi registers which view belongs
 * to each delegate state, and bindVm observes the view model. Loading shows the progress bar,
 * errors raise a snackbar and may show a retry view, and loaded topups either show the empty text
 * or put TopupsListFragment into the fragment holder.
 */
package com.fensanix.features.tickets.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.fensanix.api.ApiResponse
import com.fensanix.features.tickets.di.ticketsComponent
import com.fensanix.features.tickets.ui.fragment.TopupsListFragment
import com.fensanix.features.tickets.ui.viewmodel.TicketingViewModel
import com.fensanix.framework.di.StateViewModelFactory
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.framework.util.ViewStateDelegate
import com.fensanix.framework.util.viewState
import com.fensanix.framework.util.views
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import javax.inject.Inject
import kotlinx.coroutines.launch

class TopupsListActivity : BaseActivity() {
    companion object {
        const val EXTRA_HREF = "href"
        const val EXTRA_GIFT = "from_gift"
    }

    /**
     * Fills viewModelFactory, which the viewModels factory lambda reads on first access, so this
     * injection has to run before viewModel is first touched.
     */
    override val injector: (Context) -> Unit = {
        this.puffinComponent().ticketsComponent().inject(this)
    }

    private var href: String? = null

    @Inject
    internal lateinit var viewModelFactory: TicketingViewModel.Factory

    internal val viewModel: TicketingViewModel by viewModels {
        StateViewModelFactory(viewModelFactory, this)
    }

    internal val viewStateDelegate: ViewStateDelegate by lazy { ViewStateDelegate(this) }

    /**
     * True when no href came in, for example when the bundle has no EXTRA_HREF entry or it holds
     * an empty string.
     */
    val isRoot: Boolean
        get() = href.isNullOrEmpty()

    override fun bindView(): Int {
        return R.layout.activity_topups
    }

    override fun bindArguments(args: Bundle?) {
        // Stays null when args is null or lacks the key, and that null is then passed on to
        // loadTopups.
        href = args?.getString(EXTRA_HREF)
        lifecycleScope.launch {
            // Skips loading when the view model already holds Topups, as when an activity-scoped
            // view model outlives a configuration change.
            if (viewModel.state.value !is TicketingViewModel.ViewState.Topups) {
                viewModel.loadTopups(href)
            }
        }
        // Only replaces the title when the bundle has a "title" key; otherwise the current title
        // stays.
        if (args != null) {
            if (args.containsKey("title")) {
                title = args.getString("title")
            }
        }
    }

    override fun bindUi() {
        displayUp = true

        // Each delegate state maps to exactly one view from R.layout.activity_topups, so setting
        // viewStateDelegate.state chooses which of these views the delegate shows.
        viewStateDelegate.states[ViewStateDelegate.STATE_NORMAL] = viewState {
            views {
                arrayListOf(
                        findViewById<FrameLayout>(R.id.fragment_holder)
                )
            }
        }
        viewStateDelegate.states[ViewStateDelegate.STATE_LOADING] = viewState {
            views {
                arrayListOf<View>(
                        findViewById<ProgressBar>(R.id.progress)
                )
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
    }

    override fun bindVm() {
        viewModel.state.observe(this, Observer {
            when (it) {
                is TicketingViewModel.ViewState.Loading -> {
                    viewStateDelegate.state = ViewStateDelegate.STATE_LOADING
                }
                is TicketingViewModel.ViewState.ApiError -> {
                    // Works out the snackbar text. A ClientError only produces text and leaves the
                    // current view state unchanged, while network and server errors also switch to
                    // the error view.
                    val error = when (it.error) {
                        is ApiResponse.ClientError -> {
                            it.error.error ?: getString(R.string.generic_unknown_error)
                        }
                        is ApiResponse.NetworkError -> {
                            viewStateDelegate.state = ViewStateDelegate.STATE_ERROR
                            val err = getString(R.string.generic_network_error)
                            findViewById<View>(R.id.error_state).findViewById<TextView>(R.id.error_title).text = err
                            findViewById<View>(R.id.error_state).findViewById<Button>(R.id.error_retry).setOnClickListener {
                                // Switches to the progress view straight away, before the
                                // coroutine asks for the same href again, so the retry button
                                // cannot stay visible during the reload.
                                viewStateDelegate.state = ViewStateDelegate.STATE_LOADING
                                lifecycleScope.launch {
                                    viewModel.loadTopups(href)
                                }
                            }
                            err
                        }
                        is ApiResponse.ServerError -> {
                            viewStateDelegate.state = ViewStateDelegate.STATE_ERROR
                            // A null server message falls back to the generic unknown-error
                            // string, which then shows in the error view and in the snackbar.
                            val err = it.error.error ?: getString(R.string.generic_unknown_error)
                            findViewById<View>(R.id.error_state).findViewById<TextView>(R.id.error_title).text = err
                            findViewById<View>(R.id.error_state).findViewById<Button>(R.id.error_retry).setOnClickListener {
                                viewStateDelegate.state = ViewStateDelegate.STATE_LOADING
                                lifecycleScope.launch {
                                    viewModel.loadTopups(href)
                                }
                            }
                            err
                        }
                        else -> getString(R.string.generic_unknown_error)
                    }
                    // Runs for every ApiError, so network and server errors show their text both
                    // in the error view and in a snackbar.
                    SnackbarUtils.queueSnackbar(snackbar, error, 2)
                }
                is TicketingViewModel.ViewState.Topups -> {
                    // Only counts as empty when both lists are empty; for example 0 categories
                    // with 3 topups still shows the normal view.
                    if (it.categories.isEmpty() && it.topups.isEmpty()) {
                        viewStateDelegate.state = ViewStateDelegate.STATE_EMPTY
                    } else {
                        viewStateDelegate.state = ViewStateDelegate.STATE_NORMAL
                        // Replaces the holder's fragment with a new TopupsListFragment, with no
                        // arguments, each time a Topups state with content arrives.
                        supportFragmentManager.commit {
                            replace(R.id.fragment_holder, TopupsListFragment::class.java, null)
                        }
                    }
                }
                else -> {}
            }
        })

    }
}

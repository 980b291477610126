/*
 * Hosts the ticketing screen: a swipe-to-refresh area whose fragment holder shows either the
 * user's ticket list or a topups list, plus a loading bar, empty text, an error page and a
 * wrong-device-time banner. bindUi maps integer state keys on a ViewStateDelegate to the views and
 * actions of each state. bindVm observes the view model's LiveData and turns its ViewState values
 * into those keys and fragment swaps. onResume reloads data and rechecks the device clock. The
 * options menu holds a notifications shortcut whose visibility follows the login state.
 */
package com.fensanix.features.tickets.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.viewModels
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.commit
import androidx.fragment.app.replace
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.fensanix.api.ApiResponse
import com.fensanix.features.tickets.di.ticketsComponent
import com.fensanix.features.tickets.legacy.MyTicketListUtils
import com.fensanix.features.tickets.ui.fragment.TopupsListFragment
import com.fensanix.features.tickets.ui.fragment.UserTicketListFragment
import com.fensanix.features.tickets.ui.viewmodel.TicketingViewModel
import com.fensanix.framework.BaseFrameworkApplication
import com.fensanix.framework.di.StateViewModelFactory
import com.fensanix.framework.ui.navigationdrawer.activity.NavigationDrawerBaseActivity
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.framework.util.ViewStateDelegate
import com.fensanix.framework.util.resolveColor
import com.fensanix.framework.util.resolveDrawable
import com.fensanix.framework.util.setVisible
import com.fensanix.framework.util.tintDrawable
import com.fensanix.framework.util.viewState
import com.fensanix.framework.util.views
import com.fensanix.framework.util.whenActive
import com.fensanix.framework.util.whenInactive
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import com.fensanix.puffin.ui.notifications.tickets.TicketNotificationSettingsActivity
import com.fensanix.puffin.ui.widget.PuffinWidgetUtils

import javax.inject.Inject

import kotlinx.coroutines.launch

class TicketingActivity : NavigationDrawerBaseActivity() {
    /**
     * Lazy, so the delegate is built on first access instead of during construction; bindUi fills
     * its states map and later code switches between entries by setting state.
     */
    val viewStateDelegate by lazy {
        ViewStateDelegate(this)
    }
    /**
     * Stays null until onCreateOptionsMenu runs, so the login observer updates it through a safe
     * call and the menu reads the current login value itself when it is created.
     */
    private var notificationsMenuIcon: MenuItem? = null

    /**
     * Filled by the injector lambda below; it must be set before viewModel is first read, because
     * the viewModels factory lambda reads it at that point.
     */
    @Inject
    internal lateinit var viewModelFactory: TicketingViewModel.Factory

    val viewModel: TicketingViewModel by viewModels {
        StateViewModelFactory(viewModelFactory, this)
    }

    override val injector: (Context) -> Unit = {
        puffinComponent().ticketsComponent().inject(this@TicketingActivity)
    }

    override fun bindView(): Int = R.layout.activity_tickets

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passes the launching intent and the current login flag from the user repository to the
        // event tracking helper.
        MyTicketListUtils.trackEvents(intent, this, puffinComponent().userRepository().isLoggedIn)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the date settings or notification settings
        // screens reloads data, re-registers the heartbeat and rechecks the clock.
        viewModel.refreshFromDb()
        viewModel.registerHeartbeat()
        // Check if date/time on device is the correct one.
        viewModel.checkDeviceTime()
    }

    override fun bindUi() {
        // Each entry pairs a state key with the views tied to that state and optional
        // whenActive/whenInactive actions; this one covers only the fragment holder.
        viewStateDelegate.states[VISIBLE_LIST_ONLY] = viewState { views { arrayListOf<View>(findViewById<FragmentContainerView>(R.id.fragment_holder)) } }
        viewStateDelegate.states[LOADING] = viewState {
            views {
                arrayListOf<View>(findViewById<ProgressBar>(R.id.progress))
            }
            // Pull-to-refresh is disabled while the full loading bar is up; leaving LOADING turns
            // it back on and clears any spinner.
            whenActive {
                findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isEnabled = false
            }
            whenInactive {
                findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isEnabled = true
                findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            }
        }
        viewStateDelegate.states[EMPTY_LIST] = viewState { views { arrayListOf<View>(findViewById<TextView>(R.id.empty_view)) } }
        viewStateDelegate.states[ERROR] = viewState { views { arrayListOf(findViewById<View>(R.id.error_state)) } }
        // Lists no views and only drives the swipe spinner, so the content shown before the pull
        // stays in place while it refreshes.
        viewStateDelegate.states[REFRESHING] = viewState {
            whenActive {
                findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isEnabled = true
                findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
            }
            whenInactive {
                findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            }
        }

        // The state stays REFRESHING until a state observer in bindVm moves it on, for example
        // UserTickets sets VISIBLE_LIST_ONLY.
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            viewStateDelegate.state = REFRESHING
            lifecycleScope.launch {
                viewModel.load(true)
                viewModel.registerHeartbeat()
            }
        }

        // Opens the system date settings; returning triggers onResume, which runs checkDeviceTime
        // again.
        findViewById<View>(R.id.wrong_date_time_container).findViewById<Button>(R.id.wrong_date_time_settings_button)
            .setOnClickListener {
                startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
            }

        findViewById<View>(R.id.wrong_date_time_container).findViewById<Button>(R.id.wrong_date_time_more_info_button)
            .setOnClickListener {
                startActivity(Intent(it.context, WrongDateTimeActivity::class.java))
            }
    }

    override fun bindVm() {
        viewModel.dateState.observe(this) {
            // The banner is toggled on its own, outside the delegate states, so it can show
            // together with the list or the error page.
            findViewById<View>(R.id.wrong_date_time_container).setVisible(it is TicketingViewModel.ViewState.WrongDeviceTime)
        }

        // A login change updates the menu icon and widgets, then shows the full loading bar while
        // init reloads what to display.
        viewModel.userLoggedIn.observe(this) {
            notificationsMenuIcon?.setVisible(it)
            PuffinWidgetUtils.updateWidgets(this) // ensure widgets reflect login status change
            viewStateDelegate.state = LOADING
            // Login state changed - check if any tickets should be displayed.
            viewModel.init()
        }

        with(viewModel) {
            state.observe(this@TicketingActivity) {
                if (it is TicketingViewModel.ViewState.Loading) {
                    viewStateDelegate.state = LOADING
                } else if (it is TicketingViewModel.ViewState.ApiError) {
                    // Stops any pull spinner first, because a failed refresh never reaches a
                    // branch that sets a new state.
                    findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                    with(it) {
                        // ClientError and unlisted error types only produce a snackbar and leave
                        // the current view state as it is; network and server errors also switch
                        // to the error page.
                        val errorMessage = when (error) {
                            is ApiResponse.ClientError -> error.error ?: getString(R.string.generic_unknown_error)
                            is ApiResponse.NetworkError -> {
                                viewStateDelegate.state = ERROR
                                getString(R.string.generic_network_error).also { message ->
                                    findViewById<View>(R.id.error_state).findViewById<View>(R.id.error_title).let {
                                        (it as TextView).text = message
                                    }
                                    // The retry listener is reinstalled on each error, replacing
                                    // the previous one; it goes back to LOADING and repeats init
                                    // and heartbeat registration.
                                    findViewById<View>(R.id.error_state).findViewById<Button>(R.id.error_retry).setOnClickListener {
                                        viewStateDelegate.state = LOADING
                                        viewModel.init()
                                        viewModel.registerHeartbeat()
                                    }
                                }
                            }
                            is ApiResponse.ServerError -> {
                                // Here it.error is the ServerError, and its own error text is
                                // used, falling back to the generic message when that text is
                                // null.
                                viewStateDelegate.state = ERROR
                                (it.error.error ?: getString(R.string.generic_unknown_error)).also { message ->
                                    findViewById<View>(R.id.error_state).findViewById<View>(R.id.error_title).let {
                                        (it as TextView).text = message
                                    }
                                    findViewById<View>(R.id.error_state).findViewById<Button>(R.id.error_retry).setOnClickListener {
                                        viewStateDelegate.state = LOADING
                                        viewModel.init()
                                        viewModel.registerHeartbeat()
                                    }
                                }
                            }
                            else -> getString(R.string.generic_unknown_error)
                        }
                        // Every branch of the when above yields a string, so each API error queues
                        // a snackbar, including the ones that already show the error page.
                        SnackbarUtils.queueSnackbar(snackbar, errorMessage, 2)
                    }
                } else if (it is TicketingViewModel.ViewState.UserTickets) {
                    findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                    // The fragment is replaced only when the holder has another fragment type or
                    // none, so repeated UserTickets emissions keep the existing fragment instance.
                    if (supportFragmentManager.findFragmentById(R.id.fragment_holder) !is UserTicketListFragment) {
                        supportFragmentManager.commit {
                            replace<UserTicketListFragment>(R.id.fragment_holder)
                        }
                    }

                    viewStateDelegate.state = VISIBLE_LIST_ONLY
                } else if (it is TicketingViewModel.ViewState.Topups) {
                    findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                    with(it) {
                        // Empty only when both lists are empty; for example 0 categories and 3
                        // topups still shows the topups fragment.
                        if (categories.isEmpty() && topups.isEmpty()) {
                            viewStateDelegate.state = EMPTY_LIST
                        } else {
                            if (supportFragmentManager.findFragmentById(R.id.fragment_holder) !is TopupsListFragment) {
                                supportFragmentManager.commit {
                                    replace<TopupsListFragment>(R.id.fragment_holder)
                                }
                            }
                            viewStateDelegate.state = VISIBLE_LIST_ONLY
                        }
                    }
                    // Only the topups branch refreshes widgets and app shortcuts after new data
                    // arrives.
                    PuffinWidgetUtils.updateWidgets(this@TicketingActivity) // ensure widgets reflect changes in data
                    (application as BaseFrameworkApplication).apply {
                        updateAppShortcuts()
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.notifications, menu)
        // Assumes the framework passes a non-null menu; the icon is tinted with the theme's
        // primary text color.
        notificationsMenuIcon = menu!!.findItem(R.id.action_notifications).apply {
            icon = R.drawable.ic_notifications.resolveDrawable(
                this@TicketingActivity
            )!!.tintDrawable(
                R.attr.text_primary_primary.resolveColor(this@TicketingActivity)
            )
            // Defaults to hidden while userLoggedIn has no value yet; later changes arrive through
            // the observer in bindVm.
            isVisible = viewModel.userLoggedIn.value ?: false
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Only the notifications item is handled here; every other item goes to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_notifications -> {
            startActivity(Intent(this, TicketNotificationSettingsActivity::class.java))
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * These values are only keys into viewStateDelegate.states, so what matters is that they
     * differ from one another.
     */
    companion object {
        const val VISIBLE_LIST_ONLY: Int = 1
        const val ERROR: Int = 2
        const val LOADING: Int = 4
        const val REFRESHING: Int = 5
        const val EMPTY_LIST: Int = 6
    }
}

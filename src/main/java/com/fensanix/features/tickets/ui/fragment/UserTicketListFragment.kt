/*
 * Shows the signed-in user's tickets in a list, with a heartbeat status bar below it, and drives
 * both from a TicketingViewModel shared with the host activity. bindUi registers two view states,
 * sets up the recycler and wires the buttons. bindVm then observes dateState, heartbeatState and
 * state. A Disabled heartbeat switches to the connection state, and a UserTickets state switches
 * back to normal, fills the adapter and schedules or cancels background jobs.
 * refreshIntersectStatus recolours the heartbeat bar when the state turns normal, on every scroll
 * and when the device time is wrong.
 */
package com.fensanix.features.tickets.ui.fragment

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.features.tickets.di.ticketsComponent
import com.fensanix.features.tickets.ui.activity.TopupsListActivity
import com.fensanix.features.tickets.ui.adapter.UserTicketListAdapter
import com.fensanix.features.tickets.ui.viewmodel.TicketingViewModel
import com.fensanix.features.tickets.ui.viewmodel.TicketingViewModel.HeartbeatState.Beat
import com.fensanix.features.tickets.ui.viewmodel.TicketingViewModel.HeartbeatState.Disabled
import com.fensanix.features.tickets.ui.viewmodel.TicketingViewModel.HeartbeatState.Warning
import com.fensanix.features.tickets.ui.viewmodel.TicketingViewModel.ViewState.UserTickets
import com.fensanix.features.tickets.ui.viewmodel.TicketingViewModel.ViewState.WrongDeviceTime
import com.fensanix.features.vouchers.ui.activity.VoucherRedeemActivity
import com.fensanix.framework.BaseFrameworkApplication
import com.fensanix.framework.di.StateViewModelFactory
import com.fensanix.framework.ui.BaseFragment
import com.fensanix.framework.util.ViewStateDelegate
import com.fensanix.framework.util.intersects
import com.fensanix.framework.util.removeAllItemDecorations
import com.fensanix.framework.util.resolveColor
import com.fensanix.framework.util.setImageResource
import com.fensanix.framework.util.setVisible
import com.fensanix.framework.util.viewState
import com.fensanix.framework.util.views
import com.fensanix.framework.util.whenActive
import com.fensanix.framework.util.whenInactive
import com.fensanix.framework.view.divider.BottomShadowDivider
import com.fensanix.framework.view.divider.SomeDividerItemDecoration
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import com.fensanix.puffin.ui.notifications.tickets.ExpiredTicketNotificationJobService
import com.fensanix.puffin.ui.notifications.tickets.HeartbeatJobService
import com.fensanix.puffin.ui.notifications.tickets.HeartbeatNotificationJobService
import com.fensanix.puffin.ui.widget.PuffinWidgetUtils
import com.fensanix.puffin.util.DateUtils
import com.fensanix.puffin.util.PuffinTracker
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_list_user_tickets.*
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.Minutes

class UserTicketListFragment : BaseFragment() {

    @Inject
    internal lateinit var adapter: UserTicketListAdapter

    @Inject
    internal lateinit var viewModelFactory: TicketingViewModel.Factory

    /**
     * Makes sure the heartbeat warning analytics event is sent at most once per fragment instance;
     * no code here resets it, so later Warning states only update the text and colours.
     */
    private var heartbeatWarningTracked = false

    /**
     * adapter and viewModelFactory are lateinit and are set only by this injection through the
     * tickets component, so they must not be read before it runs.
     */
    override val injector: (inject: Context) -> Unit = {
        it.puffinComponent().ticketsComponent().inject(this)
    }

    /**
     * Scoped to the host activity, so other fragments in the same activity get this same instance
     * and its LiveData; the injected factory is wrapped with this fragment in a
     * StateViewModelFactory.
     */
    private val viewModel by activityViewModels<TicketingViewModel> {
        StateViewModelFactory(viewModelFactory, this)
    }

    override fun bindView() = R.layout.fragment_list_user_tickets

    /**
     * Lazy because requireContext throws until the fragment is attached.
     */
    private val viewStateDelegate by lazy { ViewStateDelegate(requireContext()) }
    override fun bindUi() {
        requireActivity().title = getString(R.string.title_activity_your_ticket_list)
        PuffinTracker.currentPage(requireActivity())

        // The normal state shows the list and both action buttons, and recolours the heartbeat bar
        // each time it becomes active.
        viewStateDelegate.states[ViewStateDelegate.STATE_NORMAL] = viewState {
            views { arrayListOf<View>(recycler, add_ticket, redeem_button) }

            whenActive {
                refreshIntersectStatus()
            }
        }
        // Used when the heartbeat is Disabled: heartbeat_layout becomes INVISIBLE, so it keeps its
        // space, and its colours are reset to the non-overlapping look; leaving this state makes
        // it visible again.
        viewStateDelegate.states[STATE_CONNECTION] = viewState {
            views { arrayListOf<View>(heartbeat_disabled_layout) }

            whenActive {
                heartbeat_layout.visibility = View.INVISIBLE
                heartbeat_layout.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
                heartbeat_status_icon.setImageResource(R.drawable.ic_ticket_heartbeat_help, resolveColor(R.attr.alt_accent_primary, requireContext()))
                heartbeat_status_text.setTextColor(resolveColor(R.attr.error_primary, requireContext()))
            }

            whenInactive {
                heartbeat_layout.setVisible(true)
            }
        }
        recycler.adapter = adapter
        recycler.layoutManager = LinearLayoutManager(requireContext())
        // Clears any decorations first so that only the two below stay on the recycler.
        recycler.removeAllItemDecorations()
        recycler.addItemDecoration(SomeDividerItemDecoration(requireContext(), 0, 0, false))
        recycler.addItemDecoration(BottomShadowDivider(requireContext()))
        add_ticket.setOnClickListener { acceptView ->
            startActivity(acceptView.context.puffinComponent().ticketsUiModule().createCoverageCategoriesIntent(acceptView.context))
        }

        redeem_button.setOnClickListener { acceptView ->
            PuffinTracker.tappedRedeemVoucher(requireContext())
            startActivity(Intent(acceptView.context, VoucherRedeemActivity::class.java))
        }

        heartbeat_layout.setOnClickListener {
            it.context.puffinComponent().ticketsUiModule().createHeartbeatIntent(it.context).run { startActivity(this) }
        }

        button_heartbeat_information.setOnClickListener {
            it.context.puffinComponent().ticketsUiModule().createHeartbeatIntent(it.context).run { startActivity(this) }
        }

        // Both heartbeat views are hidden until the reload produces a new heartbeat state; load
        // runs in the fragment's lifecycleScope, so it is cancelled when the fragment is
        // destroyed.
        button_heartbeat_refresh.setOnClickListener {
            PuffinTracker.tappedHeartbeatRefresh(requireContext())
            heartbeat_layout.visibility = View.INVISIBLE
            heartbeat_disabled_layout.setVisible(false)
            lifecycleScope.launch {
                viewModel.load(true)
            }
        }
        // Cleared first so that only one overlap listener stays attached.
        recycler.clearOnScrollListeners()
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                refreshIntersectStatus()
            }
        })

    }

    override fun bindVm() {
        // Only WrongDeviceTime triggers a recolour, but every emission redraws all rows through
        // notifyDataSetChanged.
        viewModel.dateState.observe(viewLifecycleOwner) {
            if (it is WrongDeviceTime) {
                refreshIntersectStatus()
            }
            adapter.notifyDataSetChanged()
        }
        // Each branch sets only what it needs, so the colours of the bar depend on which state or
        // overlap check ran last.
        viewModel.heartbeatState.observe(viewLifecycleOwner) { heartbeatState ->
            when (heartbeatState) {
                is Disabled -> {
                    viewStateDelegate.state = STATE_CONNECTION
                }
                is Warning -> {
                    heartbeat_layout.setVisible(true)
                    if (!heartbeatWarningTracked) {
                        heartbeatWarningTracked = true
                        // Whole minutes, truncated: if lastRefreshed was 90 minutes and 40 seconds
                        // ago, minutesSinceRefresh is 90.
                        val minutesSinceRefresh = Minutes.minutesBetween(heartbeatState.lastRefreshed, DateTime()).minutes
                        PuffinTracker.showedHeartbeatWarning(requireContext(), minutesSinceRefresh)
                    }
                    heartbeat_status_text.text = DateUtils.getHeartbeatLastConnectedText(requireContext(), heartbeatState.lastRefreshed)
                    heartbeat_status_text.setTextColor(resolveColor(R.attr.error_primary, requireContext()))
                    heartbeat_status_icon.setImageResource(R.drawable.ic_ticket_heartbeat_help, resolveColor(R.attr.error_primary, requireContext()))
                }
                is Beat -> {
                    heartbeat_layout.setVisible(true)
                    heartbeat_status_text.text = DateUtils.getHeartbeatLastConnectedText(requireContext(), heartbeatState.lastRefreshed)
                }
                else -> {}
            }
        }
        // Only UserTickets is handled; any other state leaves the list and view state as they are.
        viewModel.state.observe(viewLifecycleOwner) {
            if (it is UserTickets) {
                adapter.items = it.tickets
                viewStateDelegate.state = ViewStateDelegate.STATE_NORMAL
                // An empty list cancels the ticket refresh and expired notifications, while a
                // non-empty one wakes the refresh job; the widget update and the two schedule
                // calls below run in both cases.
                if (it.tickets.isEmpty()) {
                    HeartbeatJobService.cancelTicketsRefresh(requireContext())
                    ExpiredTicketNotificationJobService.cancelExpiredTicketNotification(requireContext())
                } else {
                    HeartbeatJobService.wakeUpAndRefreshTickets(requireContext())
                }
                PuffinWidgetUtils.updateWidgets(requireContext())
                HeartbeatNotificationJobService.scheduleHeartbeatNotification(requireContext())
                ExpiredTicketNotificationJobService.scheduleExpiredTicketNotification(requireContext())

                (requireActivity().application as BaseFrameworkApplication).updateAppShortcuts()
            }
        }
    }

    // Highlights the heartbeat bar while it overlaps the last visible list item
    private fun refreshIntersectStatus() {
        // post defers the check until the recycler has laid out its current children; the null
        // check covers a view that was destroyed before the runnable ran.
        recycler.post {
            if (recycler == null) {
                return@post
            }

            // With no children, lastListItem is null and intersects falls back to false, so an
            // empty list always gets the transparent, non-overlapping look.
            val lastListItem = if (recycler.childCount - 1 >= 0) {
                recycler.getChildAt(recycler.childCount - 1)
            } else {
                null
            }

            val intersects = lastListItem?.let {
                heartbeat_layout.intersects(lastListItem)
            } ?: false

            // While overlapping, the bar gets the info background with matching icon and text
            // colours so it stands out from the row under it.
            if (intersects) {
                heartbeat_status_icon.setImageResource(R.drawable.ic_ticket_heartbeat_help, resolveColor(R.attr.text_info_primary, requireActivity()))
                heartbeat_layout.setBackgroundColor(resolveColor(R.attr.info_primary, requireActivity()))
                heartbeat_status_text.setTextColor(resolveColor(R.attr.text_info_primary, requireActivity()))
            } else {
                heartbeat_status_icon.setImageResource(R.drawable.ic_ticket_heartbeat_help, resolveColor(R.attr.alt_accent_primary, requireActivity()))
                heartbeat_layout.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
                heartbeat_status_text.setTextColor(resolveColor(R.attr.alt_accent_primary, requireActivity()))
            }
        }
    }

    companion object {
        /**
         * Key in viewStateDelegate.states for the connection state; it must differ from
         * ViewStateDelegate.STATE_NORMAL, or one state would overwrite the other in the map.
         */
        const val STATE_CONNECTION = 7
    }
}

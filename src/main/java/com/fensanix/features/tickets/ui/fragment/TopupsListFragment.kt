/*
 * Shows favourites, topups and categories through an injected TopupListAdapter and reacts to
 * voucher-redemption states from a TicketingViewModel shared with the host activity. The base
 * fragment's hooks drive it: injector fills the injected fields, bindView picks the layout,
 * bindArguments and bindUi configure the adapter and RecyclerView, and bindVm observes the view
 * model. Codes from the adapter's redeemCode callback go to the view model, and its states then
 * show or dismiss a progress dialog, open login, or open the payment success screen.
 */
package com.fensanix.features.tickets.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.api.ApiResponse
import com.fensanix.features.checkout.ui.activity.PaymentSuccessActivity
import com.fensanix.features.login.ui.activity.LoginActivity
import com.fensanix.features.tickets.di.ticketsComponent
import com.fensanix.features.tickets.ui.activity.TicketingActivity
import com.fensanix.features.tickets.ui.activity.TopupsListActivity
import com.fensanix.features.tickets.ui.adapter.TopupListAdapter
import com.fensanix.features.tickets.ui.adapter.viewholders.CoverageCategoryViewHolder
import com.fensanix.features.tickets.ui.adapter.viewholders.UserTicketViewHolder
import com.fensanix.features.tickets.ui.viewmodel.TicketingViewModel
import com.fensanix.features.vouchers.ui.activity.VoucherRedeemActivity
import com.fensanix.framework.di.StateViewModelFactory
import com.fensanix.framework.ui.BaseFragment
import com.fensanix.framework.util.removeAllItemDecorations
import com.fensanix.framework.util.ViewStateDelegate
import com.fensanix.framework.view.CustomProgressDialog
import com.fensanix.framework.view.divider.BottomShadowDivider
import com.fensanix.framework.view.divider.SomeDividerItemDecoration
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import com.fensanix.puffin.util.PuffinTracker
import javax.inject.Inject

class TopupsListFragment : BaseFragment() {

    @Inject
    internal lateinit var viewModelFactory: TicketingViewModel.Factory
    @Inject
    internal lateinit var adapter: TopupListAdapter

    /**
     * Scoped to the activity, so this fragment shares one TicketingViewModel and its state with
     * the host activity and any sibling fragment using activityViewModels.
     */
    private val viewModel: TicketingViewModel by activityViewModels { StateViewModelFactory(viewModelFactory, this) }

    private val viewStateDelegate by lazy { ViewStateDelegate(requireContext()) }

    /**
     * Built lazily on first show or dismiss, which needs the fragment attached for requireContext.
     */
    private val redeemProgress: CustomProgressDialog by lazy {
        CustomProgressDialog(requireContext(), getString(R.string.redeeming_indicator))
    }

    override val injector: (Context) -> Unit = { context ->
        context.puffinComponent().ticketsComponent().inject(this)
    }

    /**
     * Keeps a dialog left open by a Posting state from outliving the fragment; if never shown,
     * this first creates it, which works because the context is still attached here.
     */
    override fun onDestroy() {
        redeemProgress.dismiss()
        super.onDestroy()
    }

    /**
     * True in TicketingActivity, or in TopupsListActivity when that activity's isRoot is true; any
     * other host gives false. Computed once, on first read in bindUi.
     */
    private val isRoot: Boolean by lazy {
        (requireActivity() is TicketingActivity) || (activity as? TopupsListActivity)?.isRoot ?: false
    }

    private var isModal: Boolean = false

    override fun bindView(): Int {
        return if (isModal) {
            R.layout.modal_list_topups
        } else {
            R.layout.fragment_list_topups
        }
    }

    override fun bindArguments(args: Bundle?) {
        super.bindArguments(args)
        // Defaults to false when there is no activity, no intent, or no from_gift extra.
        adapter.fromGift = activity?.intent?.getBooleanExtra("from_gift", false) ?: false
    }

    override fun bindUi() {
        PuffinTracker.currentPage(requireActivity())
        // Only a TicketingActivity host turns this on, while isRoot also accepts a root
        // TopupsListActivity.
        adapter.showAdditional = activity is TicketingActivity
        adapter.root = isRoot
        // The Posting, LoginRequired and VoucherRedeem cases in bindVm handle the progress dialog
        // and navigation around redemption.
        adapter.redeemCode = { code -> viewModel.redeemCode(code) }

        val recycler = requireView().findViewById<RecyclerView>(R.id.recycler)
        recycler.adapter = adapter
        with(recycler) {
            layoutManager = LinearLayoutManager(requireContext())
            // Clearing first keeps repeated bindUi calls from stacking extra decorations.
            removeAllItemDecorations()
            if (isModal.not()) {
                val topupAdapter = this@TopupsListFragment.adapter
                // Decides per item view type whether a bottom shadow is drawn below the item
                val divider = BottomShadowDivider(requireContext()) { position, _, _ ->
                    when (topupAdapter.getItemViewType(position)) {
                        // Shadow only under the last item of this type: with three favourites,
                        // only the item whose real position is 2 gets it.
                        2 -> {
                            topupAdapter.getRealItemPosition(position) == topupAdapter.favourites.size - 1
                        }
                        3 -> {
                            true
                        }
                        4 -> {
                            // When any category exists, no item of this type gets a shadow, so the
                            // shadow falls under the last type 5 item instead.
                            topupAdapter.categories.isEmpty() &&
                            topupAdapter.getRealItemPosition(position) == topupAdapter.topups.size - 1
                        }
                        5 -> {
                            topupAdapter.getRealItemPosition(position) == topupAdapter.categories.size - 1
                        }
                        6 -> {
                            true
                        }
                        else -> {
                            false
                        }
                    }
                }
                // The line divider is drawn only where no shadow is, and never for
                // UserTicketViewHolder or CoverageCategoryViewHolder items, so an item gets at
                // most one of the two decorations.
                addItemDecoration(
                        SomeDividerItemDecoration(requireContext(), showDivider = { position, holder, adapter ->
                            divider.showDivider.invoke(position, holder, adapter).not() &&
                            (holder is UserTicketViewHolder).not() &&
                            (holder is CoverageCategoryViewHolder).not()
                        })
                )
                addItemDecoration(divider)
            } else {
                // A modal list uses one plain divider with its default rule.
                addItemDecoration(SomeDividerItemDecoration(requireContext()))
            }
        }
    }

    override fun bindVm() {
        // Tied to the view lifecycle, so updates stop when the view is destroyed and the latest
        // state is delivered again when it is recreated.
        viewModel.state.observe(viewLifecycleOwner, Observer { state ->
            when (state) {
                is TicketingViewModel.ViewState.Posting -> {
                    redeemProgress.show()
                }
                is TicketingViewModel.ViewState.ApiError -> {
                    redeemProgress.dismiss()
                }
                is TicketingViewModel.ViewState.LoginRequired -> {
                    redeemProgress.dismiss()
                    // The cast and the !! require an ApiResponse.Error with a non-null error
                    // value, or this throws; that value goes into the forward args under
                    // extra_voucher_code.
                    val error = state.error as ApiResponse.Error
                    val intent = Intent(requireContext(), LoginActivity::class.java)
                    intent.putExtra("EXTRA_NOTICE_TEXT", getString(R.string.voucher_redeem_require_login))
                    intent.putExtra("EXTRA_FORWARD_INTENT_CLASS", VoucherRedeemActivity::class.java.name)
                    intent.putExtra("EXTRA_FORWARD_INTENT_ARGS", bundleOf("extra_voucher_code" to error.error!!))
                    requireContext().startActivity(intent)
                }
                is TicketingViewModel.ViewState.VoucherRedeem -> {
                    redeemProgress.dismiss()
                    // Without an embedded ticket only the dialog closes; with one, the redemption
                    // is tracked and the ticket id opens PaymentSuccessActivity.
                    state.voucher.embeds.ticket?.let { ticket ->
                        PuffinTracker.voucherRedeemed(requireContext())
                        val intent = Intent(requireContext(), PaymentSuccessActivity::class.java)
                        intent.putExtra("purchased_ticket", ticket.id)
                        requireContext().startActivity(intent)
                    }
                }
                is TicketingViewModel.ViewState.Topups -> {
                    adapter.coverage = state.coverage
                    // Stores the lists that the divider rules read through favourites, topups and
                    // categories, so shadows follow the latest data.
                    adapter.setTopups(state.favourites, state.topups, state.categories)
                }
                else -> {}
            }
        })
    }

}

/*
 * Shows the user's vouchers in a vertical list that is reloaded on every resume. The view switches
 * between a progress bar, an empty state and the list. onResume calls populateUi, which wires the
 * RecyclerView and calls loadVouchers. The VoucherHelper callbacks move onto the UI thread, clear
 * isLoading, fill the adapter and call refreshUiState. onPause records the scroll state so the
 * reloaded list can return to the same place, and a failed network request offers a retry through
 * a snackbar.
 */
package com.fensanix.features.vouchers.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.api.SingleHal
import com.fensanix.api.model.ErrorResponse
import com.fensanix.features.vouchers.api.Voucher
import com.fensanix.features.vouchers.api.VoucherApiEmbeds
import com.fensanix.features.vouchers.api.helpers.VoucherHelper
import com.fensanix.features.vouchers.ui.adapter.VoucherListAdapter
import com.fensanix.framework.util.isReady
import com.fensanix.framework.util.removeAllItemDecorations
import com.fensanix.framework.util.intersects
import com.fensanix.framework.util.resolveColor
import com.fensanix.framework.util.valueIfTrue
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.framework.view.divider.BottomShadowDivider
import com.fensanix.framework.view.divider.SomeDividerItemDecoration
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_vouchers.view.*

class VoucherListFragment : Fragment() {

    // Injected in onActivityCreated, which runs before onResume, so it is set before loadVouchers
    // first uses it.
    @Inject
    lateinit var voucherHelper: VoucherHelper

    // Created once per fragment instance, and populateUi attaches it to the RecyclerView again on
    // each resume.
    private val adapter = VoucherListAdapter()

    // Set before a request starts and cleared in every callback. It rejects overlapping requests
    // and makes refreshUiState show only the progress bar.
    private var isLoading = false

    // Adapter position of the first visible row, recorded in onPause.
    private var scrollPosition = 0
    // Top pixel of that row. It is negative when the row is partly scrolled off, for example -40.
    private var scrollOffset = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_vouchers, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireContext().puffinComponent().vouchersComponent().inject(this)
    }

    override fun onResume() {
        super.onResume()
        populateUi()
    }

    override fun onPause() {
        super.onPause()
        // Remember the scroll state so it can be restored once the vouchers are reloaded
        scrollPosition = (view!!.recycler.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        // getChildAt(0) is null when no rows are laid out, so the offset then falls back to 0.
        val v = view!!.recycler.getChildAt(0)
        scrollOffset = if (v == null) 0 else v.top
    }

    private fun loadVouchers() {
        if (isLoading) {
            return
        }

        isLoading = true
        voucherHelper.getVouchers(
            retrieved = { result: SingleHal<VoucherApiEmbeds> ->
                if (isReady()) {
                    // isReady is checked both before posting and inside the posted block, because
                    // the fragment may lose its view between the two checks.
                    activity!!.runOnUiThread {
                        if (isReady()) {
                            isLoading = false
                            // A null embeds section yields an empty list, which leads to the empty
                            // state.
                            val vouchers = result.embeds?.voucher ?: arrayListOf<Voucher>()
                            adapter.setItems(vouchers)
                            // Runs after isLoading is cleared so the list is shown; the scroll
                            // restore that follows then has rows to position.
                            refreshUiState()
                            (view!!.recycler.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(scrollPosition, scrollOffset)
                        }
                    }
                }
            },
            retrieveError = { error: ErrorResponse?, _ ->
                if (isReady()) {
                    activity!!.runOnUiThread {
                        if (isReady()) {
                            // Existing adapter items are kept. When no error body arrives, the
                            // snackbar shows the generic message.
                            isLoading = false
                            refreshUiState()
                            showSnackbar(error?.error ?: getString(R.string.generic_unknown_error), false)
                        }
                    }
                }
            },
            networkError = {
                if (isReady()) {
                    activity!!.runOnUiThread {
                        if (isReady()) {
                            // refreshUiState is not called here; showNetworkError only hides the
                            // progress bar.
                            isLoading = false
                            showNetworkError()
                        }
                    }
                }
            }
        )
    }

    private fun populateUi() {
        view!!.recycler.adapter = adapter
        view!!.recycler.layoutManager = LinearLayoutManager(context)
        // populateUi runs on every resume, so the old decorations are removed first to keep
        // dividers from stacking.
        view!!.recycler.removeAllItemDecorations()
        // Dividers only between items, none after the last one
        view!!.recycler.addItemDecoration(SomeDividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL, showDivider = { position: Int, _: RecyclerView.ViewHolder, adapter: RecyclerView.Adapter<RecyclerView.ViewHolder> ->
            position < adapter.itemCount - 1
        }))
        view!!.recycler.addItemDecoration(BottomShadowDivider(requireContext()))
        view!!.buy_gift.setOnClickListener {
            startActivity(it.context.puffinComponent().ticketsUiModule().createTopupsIntent(it.context, fromGift = true))
        }
        // loadVouchers sets isLoading first, so the refreshUiState call that follows shows the
        // progress bar.
        loadVouchers()
        refreshUiState()
    }

    private fun refreshUiState() {
        view!!.progress_bar.visibility = View.GONE
        view!!.recycler_group.visibility = View.GONE
        view!!.empty.visibility = View.GONE
        view!!.buy_gift.visibility = View.GONE

        // The first matching branch wins, so loading takes precedence over the item count.
        when {
            isLoading -> arrayOf(view!!.progress_bar)
            adapter.itemCount == 0 -> arrayOf(view!!.empty, view!!.buy_gift)
            adapter.itemCount > 0 -> arrayOf(view!!.recycler_group, view!!.buy_gift)
            else -> null
        }?.forEach { it.visibility = View.VISIBLE }

        // Posted so that layout has run before the overlap between the ticker and the list is
        // measured. When they overlap, the ticker uses info colours; otherwise it gets a
        // transparent background with accent text.
        view!!.recycler.post {
            val isIntersecting = view!!.visibility_ticker.intersects(view!!.recycler)
            view!!.visibility_ticker.setBackgroundColor(if (isIntersecting) resolveColor(R.attr.info_primary, view!!.visibility_ticker.context) else ContextCompat.getColor(view!!.visibility_ticker.context, android.R.color.transparent))
            view!!.visibility_ticker.setTextColor(if (isIntersecting) resolveColor(R.attr.text_info_primary, view!!.visibility_ticker.context) else resolveColor(R.attr.accent_primary, view!!.visibility_ticker.context))
        }
    }

    // The style is positive.valueIfTrue(1), falling back to 2 when that is null. The error path
    // passes false.
    private fun showSnackbar(snackbarText: String, positive: Boolean = true) {
        if (activity != null) {
            SnackbarUtils.queueSnackbar(
                requireActivity().findViewById(R.id.root_view),
                snackbarText,
                positive.valueIfTrue(1) ?: 2
            )
        }
    }

    // The retry action can start a new load because the networkError callback has already cleared
    // isLoading.
    private fun showNetworkError() {
        if (activity != null) {
            view!!.progress_bar.visibility = View.GONE
            SnackbarUtils.queueSnackbar(
                requireActivity().findViewById(R.id.root_view),
                getString(R.string.generic_network_error),
                actionText = getString(R.string.generic_retry),
                actionListener = {
                    view!!.progress_bar.visibility = View.VISIBLE
                    loadVouchers()
                },
                style = 2
            )
        }
    }
}

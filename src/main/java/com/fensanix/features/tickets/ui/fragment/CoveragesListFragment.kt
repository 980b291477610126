/*
 * Shows the list of coverages from a TicketingViewModel shared across the activity. The injector
 * fills the adapter, and bindArguments, bindUi and bindVm then configure that same adapter.
 * bindArguments copies the gift flag from the activity intent, and bindUi attaches the adapter and
 * two complementary item decorations. bindVm forwards only Coverages states to the adapter.
 */
package com.fensanix.features.tickets.ui.fragment

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fensanix.features.tickets.di.ticketsComponent
import com.fensanix.features.tickets.ui.adapter.CoverageListAdapter
import com.fensanix.features.tickets.ui.viewmodel.TicketingViewModel
import com.fensanix.framework.ui.BaseFragment
import com.fensanix.framework.util.removeAllItemDecorations
import com.fensanix.framework.util.ViewStateDelegate
import com.fensanix.framework.view.divider.BottomShadowDivider
import com.fensanix.framework.view.divider.SomeDividerItemDecoration
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent

import javax.inject.Inject

class CoveragesListFragment : BaseFragment() {

    /**
     * This property is lateinit, so reading it before the injector has run throws.
     */
    @Inject
    internal lateinit var adapter: CoverageListAdapter

    override val injector = { ctx: Context ->
        ctx.puffinComponent().ticketsComponent()
            .inject(this)
    }

    /**
     * The model is scoped to the activity, so state posted by other screens in the same activity
     * reaches this fragment.
     */
    private val viewModel: TicketingViewModel by activityViewModels()
    private val viewStateDelegate: ViewStateDelegate by lazy {
        ViewStateDelegate(requireContext())
    }

    override fun bindView(): Int = R.layout.fragment_list_topups

    override fun bindArguments(args: Bundle?) {
        super.bindArguments(args)
        // The flag falls back to false when there is no activity, no intent, or no extra.
        adapter.fromGift = activity?.intent?.getBooleanExtra("from_gift", false) ?: false
    }

    override fun bindUi() {
        val recycler = requireView().findViewById<RecyclerView>(R.id.recycler)
        recycler.adapter = adapter
        recycler.layoutManager = LinearLayoutManager(requireContext())
        // Existing decorations are cleared first, so calling this again on the same recycler does
        // not stack duplicate dividers.
        recycler.removeAllItemDecorations()
        // shadow below the last item when it is of view type 1
        val divider = BottomShadowDivider(requireContext()) { position, _, _ ->
            adapter.getItemViewType(position) == 1 && position == adapter.itemCount - 1
        }
        // The normal divider is drawn only where the shadow is not, so the two never overlap at
        // one position.
        recycler.addItemDecoration(
            SomeDividerItemDecoration(
                requireContext(),
                showDivider = { position, holder, adapter ->
                    !divider.showDivider(position, holder, adapter)
                }
            ))
        recycler.addItemDecoration(divider)
    }

    override fun bindVm() {
        // Observing with the view's lifecycle stops updates once the view is destroyed.
        viewModel.state.observe(viewLifecycleOwner, Observer { state ->
            when (state) {
                is TicketingViewModel.ViewState.Coverages -> {
                    // The title changes only when an operator is present. Otherwise the current
                    // title stays.
                    state.operator?.let { activity?.setTitle(it.name) }
                    adapter.setCategories(state.coverages, state.operator)
                }
                else -> {}
            }
        })
    }
}

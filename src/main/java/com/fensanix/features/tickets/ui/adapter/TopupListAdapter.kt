/*
 * Feeds a sectioned RecyclerView of top-ups. setTopups copies favourites, top-ups and categories
 * into the adapter's own lists, and the lists getter rebuilds seven sections whose indexes are the
 * TYPE_ constants. Optional coverage, user, redeem, heading and feedback rows come from Additional
 * markers placed in those sections. getItemViewType gives headings their own type,
 * onCreateViewHolder maps each type to a holder, often through the injected provider, and
 * onBindViewHolder picks the bind call by holder class.
 */
package com.fensanix.features.tickets.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.features.coverage.api.Coverage
import com.fensanix.features.tickets.api.Topup
import com.fensanix.features.tickets.api.TopupCategory
import com.fensanix.features.tickets.di.provider.TopupViewHolderProvider
import com.fensanix.features.tickets.ui.adapter.viewholders.CoverageHeaderViewHolder
import com.fensanix.features.tickets.ui.adapter.viewholders.RedeemVoucherViewHolder
import com.fensanix.features.tickets.ui.adapter.viewholders.TicketFeedbackViewHolder
import com.fensanix.features.tickets.ui.adapter.viewholders.TopupCategoryViewHolder
import com.fensanix.features.tickets.ui.adapter.viewholders.TopupViewHolder
import com.fensanix.features.tickets.ui.adapter.viewholders.UserHeaderViewHolder
import com.fensanix.framework.di.FeatureScope
import com.fensanix.framework.util.inflate
import com.fensanix.framework.view.adapter.MultiListRecyclerAdapter
import com.fensanix.framework.view.holder.SectionViewHolder
import com.fensanix.puffin.R
import javax.inject.Inject
import javax.inject.Named

@FeatureScope
class TopupListAdapter @Inject constructor(
    @Named("topup_heading") val topupHeading: String?,
    @Named("favourites_heading") val favouritesHeading: String?,
    @Named("topup_viewholder_provider") val topupViewHolderProvider: TopupViewHolderProvider
) : MultiListRecyclerAdapter<RecyclerView.ViewHolder>() {

    /**
     * When set, the getter adds a coverage header section and top-up rows are bound with
     * showCoverage false.
     */
    var coverage: Coverage? = null

    /**
     * Gates the user header and voucher-redeem rows, which also need at least one non-empty
     * section.
     */
    var showAdditional = false

    /**
     * Passed to every category row's bind; fromGift also goes to every top-up row.
     */
    var root = false
    var fromGift = false

    /**
     * Handed to the redeem row's holder on each bind; the default does nothing.
     */
    var redeemCode: (String) -> Unit = { }

    /**
     * These must stay ArrayLists, because setTopups and the lists getter cast them and modify them
     * in place.
     */
    var favourites: List<Topup> = arrayListOf()
    var topups: List<Topup> = arrayListOf()
    var categories: List<TopupCategory> = arrayListOf()

    /**
     * Clears and refills the existing lists instead of replacing them, then calls
     * notifyListSetChanged.
     */
    fun setTopups(_favourites: List<Topup>, _topups: List<Topup>, _categories: List<TopupCategory>) {
        (favourites as ArrayList).apply { clear(); addAll(_favourites) }
        (topups as ArrayList).apply { clear(); addAll(_topups) }
        (categories as ArrayList).apply { clear(); addAll(_categories) }
        notifyListSetChanged()
    }

    override val lists: ArrayList<ArrayList<out Any>> get() = arrayListOf<ArrayList<out Any>>().apply {
        // Seven empty slots, one per TYPE_ value 0 to 6, so set() by type index never goes out of
        // range and sections with no data stay empty.
        repeat(7) { add(arrayListOf()) }

        coverage?.let {
            set(TYPE_COVERAGE_HEADER, arrayListOf(Additional._CoverageHeader(it)))
        }

        set(TYPE_FAVOURITE_TOPUP, (favourites as ArrayList<Any>).apply {
            // Example: two favourites plus heading text give three rows with the heading first;
            // with no favourites no heading is added.
            if (size > 0 && !favouritesHeading.isNullOrBlank()) {
                add(0, Additional._Heading(favouritesHeading))
            }
        })

        set(TYPE_TOPUP, topups as ArrayList<out Any>)

        set(TYPE_CATEGORY, (categories as ArrayList<Any>).apply {
            // The categories heading needs favourites as well, so a list holding only categories
            // shows no heading above them.
            if (size > 0 && !topupHeading.isNullOrBlank() && !favourites.isEmpty()) {
                add(0, Additional._Heading(topupHeading))
            }
        })

        // This runs after the coverage, favourite, top-up and category sections are filled, so the
        // extras appear only alongside content; the feedback row is added in every case.
        if (any { it.isNotEmpty() } && showAdditional) {
            set(TYPE_USER_HEADER, arrayListOf(Additional._UserHeader))
            set(TYPE_VOUCHER_REDEEM, arrayListOf(Additional._Redeem))
        }
        set(TYPE_FEEDBACK, arrayListOf(Additional._Feedback))
    }

    /**
     * Headings sit inside the favourite and category sections, so they need the separate type 16
     * to get a section-title holder instead of that section's holder.
     */
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is Additional._Heading -> TYPE_HEADING
        else -> super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        TYPE_HEADING -> SectionViewHolder(parent.inflate(R.layout.list_section_title))
        TYPE_COVERAGE_HEADER -> topupViewHolderProvider.provideCoverageHeaderViewHolder(parent)
        TYPE_USER_HEADER -> UserHeaderViewHolder(parent.inflate(R.layout.list_user))
        // Favourite and plain top-ups share one holder; onBindViewHolder tells them apart by view
        // type.
        TYPE_FAVOURITE_TOPUP -> topupViewHolderProvider.provideTopupViewHolder(parent)
        TYPE_TOPUP -> topupViewHolderProvider.provideTopupViewHolder(parent)
        TYPE_VOUCHER_REDEEM -> RedeemVoucherViewHolder(parent.inflate(R.layout.list_topup_voucher_redeem))
        TYPE_CATEGORY -> topupViewHolderProvider.provideCategoryViewHolder(parent)
        TYPE_FEEDBACK -> TicketFeedbackViewHolder(parent.inflate(R.layout.list_topups_feedback))
        else -> throw IllegalStateException("Invalid view type $viewType")
    }

    /**
     * Each branch casts the item at this position, so it relies on onCreateViewHolder having
     * paired that holder class with the matching item kind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = when (holder) {
        is CoverageHeaderViewHolder -> holder.bind((getItem(position) as Additional._CoverageHeader).coverage)
        is SectionViewHolder -> holder.bind((getItem(position) as Additional._Heading).title)
        is UserHeaderViewHolder -> holder.bind()
        is RedeemVoucherViewHolder -> holder.bind(redeemCode)
        is TicketFeedbackViewHolder -> holder.bind()
        is TopupCategoryViewHolder -> holder.bind(getItem(position) as TopupCategory, root, fromGift)
        is TopupViewHolder -> holder.bind(getItem(position) as Topup, isFavourite = getItemViewType(position) == TYPE_FAVOURITE_TOPUP, fromGift = fromGift, showCoverage = coverage == null)
        else -> Unit
    }

    /*
     *  View Holder Types
     */

    sealed class Additional {
        object _UserHeader : Additional()
        object _Redeem : Additional()
        data class _CoverageHeader(val coverage: Coverage) : Additional()
        data class _Heading(val title: String) : Additional()
        object _Feedback : Additional()
    }

    companion object {
        /**
         * Kept outside 0 to 6 so it cannot collide with a section index.
         */
        const val TYPE_HEADING = 16
        /**
         * These values double as indexes into the lists getter's seven sections, so they must stay
         * distinct and within 0 to 6.
         */
        const val TYPE_COVERAGE_HEADER = 0
        const val TYPE_USER_HEADER = 1
        const val TYPE_FAVOURITE_TOPUP = 2
        const val TYPE_VOUCHER_REDEEM = 3
        const val TYPE_TOPUP = 4
        const val TYPE_CATEGORY = 5
        const val TYPE_FEEDBACK = 6
    }
}

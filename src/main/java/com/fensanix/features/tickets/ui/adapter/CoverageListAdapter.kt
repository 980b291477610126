/*
 * Feeds a RecyclerView with an optional operator header followed by a list of top-up categories.
 * setCategories stores both values and signals a refresh; the lists getter then rebuilds two
 * sections on each read: an index 0 section holding the header when an operator is set, and an
 * index 1 section holding the categories. onCreateViewHolder picks a layout by view type, and
 * onBindViewHolder casts each item to the type matching its holder.
 */
package com.fensanix.features.tickets.ui.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fensanix.api.Operator
import com.fensanix.features.tickets.api.TopupCategory
import com.fensanix.features.tickets.ui.adapter.viewholders.CategoryOperatorViewHolder
import com.fensanix.features.tickets.ui.adapter.viewholders.CoverageCategoryViewHolder
import com.fensanix.framework.di.FeatureScope
import com.fensanix.framework.util.inflate
import com.fensanix.framework.view.adapter.MultiListRecyclerAdapter
import com.fensanix.puffin.R

import javax.inject.Inject

@FeatureScope
class CoverageListAdapter @Inject constructor() : MultiListRecyclerAdapter<RecyclerView.ViewHolder>() {

    var showAdditional: Boolean = false
    var fromGift: Boolean = false

    private var categories: MutableList<TopupCategory> = mutableListOf()
    private var operator: Operator? = null

    /**
     * The list is cleared and refilled in place rather than replaced, so the object handed out by
     * lists stays the same one.
     */
    fun setCategories(_categories: List<TopupCategory>, _operator: Operator? = null) {
        operator = _operator
        categories.apply {
            clear()
            addAll(_categories)
        }
        notifyListSetChanged()
    }

    /**
     * A null operator leaves section 0 as an empty list, so only categories remain.
     */
    override val lists: ArrayList<ArrayList<out Any>> get() = arrayListOf<ArrayList<out Any>>().apply {
        repeat(2) { add(arrayListOf<Any>()) }
        operator?.let{
            this[0] = arrayListOf(Additional._OperatorHeader(it))
        }
        // The cast holds because mutableListOf returns an ArrayList; the same instance is exposed,
        // not a copy.
        this[1] = categories as ArrayList<out Any>
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when(viewType) {
        TYPE_OPERATOR -> CategoryOperatorViewHolder(parent.inflate(R.layout.list_topup_operator))
        TYPE_CATEGORY -> CoverageCategoryViewHolder(parent.inflate(R.layout.list_topups_coverage_category))
        else -> throw IllegalArgumentException("No view holder for $viewType")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CoverageCategoryViewHolder) {
            val category = getItem(position) as TopupCategory
            // A null operator yields an empty name.
            holder.bind(category, false, operator?.name.orEmpty())
        } else if (holder is CategoryOperatorViewHolder) {
            val operator = (getItem(position) as Additional._OperatorHeader).operator
            holder.bind(operator, this.operator?.name.orEmpty())
        }
    }

    sealed class Additional {
        data class _OperatorHeader(val operator: Operator): Additional()
    }

    companion object {
        /**
         * These values equal the indexes of the two sections built in lists.
         */
        const val TYPE_OPERATOR = 0
        const val TYPE_CATEGORY = 1
    }
}

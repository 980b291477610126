/*
 * Keeps its own list of coverages, and each row inflates list_coverages and is bound by
 * CoverageViewHolder to the item at its position.
 */
package com.fensanix.features.coverage.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.features.coverage.api.Coverage
import com.fensanix.features.coverage.ui.adapter.viewholder.CoverageViewHolder
import com.fensanix.framework.util.inflate
import com.fensanix.puffin.R

/**
 * One row per coverage: its colour, name and description.
 */
class CoveragesAdapter : RecyclerView.Adapter<CoverageViewHolder>() {

    private val items = ArrayList<Coverage>()

    fun setItems(coverages: List<Coverage>) {
        // Clear then addAll copies the given list, so later changes to the caller's list reach no
        // row until setItems runs again.
        items.clear()
        items.addAll(coverages)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CoverageViewHolder(parent.inflate(R.layout.list_coverages))

    override fun onBindViewHolder(holder: CoverageViewHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size
}

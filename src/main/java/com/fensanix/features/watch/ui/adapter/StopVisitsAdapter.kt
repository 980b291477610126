/*
 * Lists stop visits followed by one trailing spacer row. The visits setter copies into the same
 * list instance that lists returns, then refreshes. View type 0 builds a visit row, and any other
 * type builds a spacer from list_spacer that reuses the title holder with an empty string.
 */
package com.fensanix.features.watch.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.api.StopVisit
import com.fensanix.features.watch.ui.adapter.viewholder.ActivityTitleViewHolder
import com.fensanix.features.watch.ui.adapter.viewholder.StopVisitViewHolder
import com.fensanix.framework.util.inflate
import com.fensanix.framework.view.adapter.MultiListRecyclerAdapter
import com.fensanix.moose.R

class StopVisitsAdapter : MultiListRecyclerAdapter<RecyclerView.ViewHolder>() {
    override val lists: ArrayList<ArrayList<out Any>> get() = arrayListOf(
        visits,
        arrayListOf("spacer")
    )

    var visits: ArrayList<StopVisit> = arrayListOf()
        set(value) {
            field.clear()
            field.addAll(value)

            notifyListSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // The title holder reads R.id.title into a non-null field, so list_spacer must contain
            // a TextView with that id.
            0 -> StopVisitViewHolder(parent.inflate(R.layout.list_departure))
            else -> ActivityTitleViewHolder(parent.inflate(R.layout.list_spacer))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is StopVisitViewHolder -> holder.populate(getItem(position) as StopVisit)
            is ActivityTitleViewHolder -> holder.populate("")
        }
    }
}

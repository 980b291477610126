/*
 * Shows AboutItem entries in a RecyclerView, drawing header entries with AboutHeaderViewHolder and
 * all others with AboutItemViewHolder. Assigning items copies the entries into the adapter's own
 * list and redraws everything. getItemViewType maps each entry's itemType to a view type, which
 * onCreateViewHolder uses to pick a layout and onBindViewHolder uses to cast the holder. Only item
 * rows receive the Listener, and they call it when tapped.
 */
package com.fensanix.features.about.ui.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fensanix.R
import com.fensanix.api.model.AboutItem
import com.fensanix.features.about.ui.adapter.viewholder.AboutHeaderViewHolder
import com.fensanix.features.about.ui.adapter.viewholder.AboutItemViewHolder
import com.fensanix.framework.util.inflate

class AboutAdapter(
    val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The setter refills the backing list in place rather than reassigning it, so the field always
     * stays the ArrayList created here.
     */
    var items: List<AboutItem> = ArrayList()
        set(value) {
            (field as ArrayList<AboutItem>).clear()
            (field as ArrayList<AboutItem>).addAll(value)
            notifyDataSetChanged()
        }

    companion object {
        const val ABOUT_HEADER = 0
        const val ABOUT_ITEM = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ABOUT_HEADER -> {
                val view = parent.inflate(R.layout.list_separator_title)
                AboutHeaderViewHolder(view)
            }
            ABOUT_ITEM -> {
                val view = parent.inflate(R.layout.list_about_item)
                AboutItemViewHolder(view)
            }
            else -> throw IllegalStateException("Could not find view type $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The view type is worked out again from items, so the cast matches the holder that
        // onCreateViewHolder built for that type.
        when (getItemViewType(position)) {
            ABOUT_HEADER -> (holder as AboutHeaderViewHolder).populate(items[position])
            ABOUT_ITEM -> (holder as AboutItemViewHolder).populate(items[position], listener)
        }
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) =
        when (items[position].itemType) {
            AboutItem.AboutItemType.Header -> ABOUT_HEADER
            AboutItem.AboutItemType.Item -> ABOUT_ITEM
            else -> throw IllegalStateException("Wrong position: $position")
        }

    interface Listener {
        fun itemClicked()
        fun showSnackbar(positive: Boolean, snackbarText: String)
    }
}

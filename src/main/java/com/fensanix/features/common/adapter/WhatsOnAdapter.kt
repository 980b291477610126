/*
 * Shows a mixed list of attractions, events and rewards in a RecyclerView, narrowed by a
 * case-insensitive title filter and optional attraction categories. Each property setter clears
 * the cached filtered list and calls notifyDataSetChanged, so the next read rebuilds it.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all read the same filtered list by
 * position.
 */
package com.fensanix.features.common.adapter

import android.location.Location
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.events.R
import com.fensanix.features.attractions.api.Attraction
import com.fensanix.features.attractions.api.AttractionType
import com.fensanix.features.attractions.api.Event
import com.fensanix.features.attractions.ui.adapter.viewholder.AttractionViewHolder
import com.fensanix.features.attractions.ui.adapter.viewholder.EventViewHolder
import com.fensanix.features.common.adapter.viewholder.WhatsOnViewHolder
import com.fensanix.features.common.api.BaseContent
import com.fensanix.features.rewards.api.Reward
import com.fensanix.features.rewards.ui.adapter.viewholder.RewardViewHolder
import com.fensanix.framework.util.inflate

class WhatsOnAdapter<T : BaseContent>() : RecyclerView.Adapter<WhatsOnViewHolder>() {
    companion object {
        const val TYPE_ATTRACTION = 1
        const val TYPE_EVENT = 2
        const val TYPE_REWARD = 3
    }

    /**
     * Null means stale. It is only stored when categories is non-empty, so with no categories the
     * getter recomputes on every call.
     */
    private var _filteredItems: ArrayList<T>? = null

    // Items matching the title filter and, when categories are set, attractions in one of those categories
    private val filteredItems: ArrayList<T>
        get() {
            if (_filteredItems == null) {
                // With a blank filter this is the items list itself. For example, filter "park"
                // keeps "Park Run" and drops "Zoo".
                val _items = if (filter.isBlank()) {
                    items
                } else {
                    items.filter { it.title.contains(filter, true) } as ArrayList<T>
                }

                if (categories.isEmpty()) return _items

                // Once categories are set, non-Attraction items are dropped. An attraction stays
                // when any of its types has the same value as any category.
                _filteredItems = _items.filter {
                    when (it) {
                        is Attraction -> it.types.any { categories.any { filter -> filter.value == it.value } }
                        else -> false
                    }
                } as ArrayList<T>
            }

            return _filteredItems ?: arrayListOf()
        }

    /**
     * This is read only when holders are created and does not trigger a refresh.
     */
    var advertMode: Boolean = false
    var items: ArrayList<T> = arrayListOf()
        set(value) {
            _filteredItems = null
            // The setter copies into the existing list, so the reference held here never changes.
            field.clear()
            field.addAll(value)
            notifyDataSetChanged()
        }

    var categories: ArrayList<AttractionType> = arrayListOf()
        set(value) {
            _filteredItems = null
            field = value
            notifyDataSetChanged()
        }

    var filter: String = ""
        set(value) {
            _filteredItems = null
            field = value
            notifyDataSetChanged()
        }

    /**
     * This value is not used for filtering. Notifying rebinds holders with the new location.
     */
    var userLocation: Location? = null
        set(value) {
            _filteredItems = null
            field = value
            notifyDataSetChanged()
        }

    override fun getItemViewType(position: Int): Int {
        // Event is tested before Attraction, so an item that is both gets TYPE_EVENT. Anything
        // else gets -1.
        return when (filteredItems[position]) {
            is Event -> TYPE_EVENT
            is Attraction -> TYPE_ATTRACTION
            is Reward -> TYPE_REWARD
            else -> -1
        }
    }

    override fun getItemCount() = filteredItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WhatsOnViewHolder {
        // Unknown types such as -1 get a plain WhatsOnViewHolder, which is never populated.
        return when (viewType) {
            TYPE_ATTRACTION -> AttractionViewHolder(
                parent.inflate(if (advertMode) {
                    R.layout.list_advert_attraction
                } else {
                    R.layout.list_attraction
                }, false), advertMode)
            TYPE_EVENT -> EventViewHolder(parent.inflate(R.layout.list_event))
            TYPE_REWARD -> RewardViewHolder(parent.inflate(R.layout.list_reward))
            else -> WhatsOnViewHolder(parent)
        }
    }

    override fun onBindViewHolder(holder: WhatsOnViewHolder, position: Int) {
        // The casts hold because each holder was created from the view type of the same item.
        // Rewards are populated without the filter text.
        when (holder) {
            is AttractionViewHolder -> holder.populate(filteredItems[position] as Attraction, filter, userLocation)
            is EventViewHolder -> holder.populate(filteredItems[position] as Event, filter, userLocation)

            is RewardViewHolder -> holder.populate(filteredItems[position] as Reward, userLocation)
        }
    }
}

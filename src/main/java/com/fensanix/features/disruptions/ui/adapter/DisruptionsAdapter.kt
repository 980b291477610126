/*
 * Splits disruption alerts into a present section and a future section. Each section has a title
 * row that appears only when the section has items, and the four lists are fed to
 * MultiListRecyclerAdapter. Setting items or activeDate drops the cached sections and notifies the
 * list, and the sections are rebuilt from items and activeDate on the next access. When both
 * sections are empty, every row uses the empty layout.
 */
package com.fensanix.features.disruptions.ui.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fensanix.features.disruptions.api.DisruptionAlert
import com.fensanix.features.disruptions.ui.adapter.viewholder.DisruptionAlertViewHolder
import com.fensanix.features.search.ui.adapter.viewholder.TitleViewHolder
import com.fensanix.framework.util.inflate
import com.fensanix.framework.view.adapter.MultiListRecyclerAdapter
import com.fensanix.moose.R
import com.fensanix.moose.util.active
import com.fensanix.moose.util.future

import org.joda.time.DateTime

class DisruptionsAdapter : MultiListRecyclerAdapter<RecyclerView.ViewHolder>() {

    /**
     * These values are also the indices of the sections in lists, so they must stay 0 to 3 in this
     * order.
     */
    companion object {
        // Disruptions header
        const val TYPE_HEADER_PRESENT = 0

        // Disruptions that are active
        const val TYPE_DISRUPTION_PRESENT = 1

        // Future disruptions header
        const val TYPE_HEADER_FUTURE = 2

        // Disruptions that are for the future
        const val TYPE_DISRUPTION_FUTURE = 3


        /**
         * This value stays outside 0 to 3 so it never collides with a section index.
         */
        const val TYPE_EMPTY = 999
    }

    var items: ArrayList<DisruptionAlert> = ArrayList()
        set(value) {
            // Both caches are cleared before the change so the next read filters the new list.
            _currentItems = null
            _futureItems = null
            field.clear()
            field.addAll(value)
            notifyListSetChanged()
        }

    var activeDate: DateTime = DateTime.now()
        set(value) {
            _currentItems = null
            _futureItems = null
            field = value
            notifyListSetChanged()
        }

    private var _currentItems: ArrayList<DisruptionAlert>? = null
    val currentItems: ArrayList<DisruptionAlert>
            get() {
                if (_currentItems == null) {
                    // The filtered list is computed once and cached until items or activeDate
                    // changes.
                    _currentItems = items.active(activeDate)
                }
                return _currentItems!!
            }

    private var _futureItems: ArrayList<DisruptionAlert>? = null
    val futureItems: ArrayList<DisruptionAlert>
            get() {
                if (_futureItems == null) {
                    _futureItems = items.future(activeDate)
                }
                return _futureItems!!
            }

    override val lists: ArrayList<ArrayList<out Any>> get() {
        val availList = ArrayList<ArrayList<out Any>>()

        val currentTitle = ArrayList<Any>()
        if (currentItems.isNotEmpty()) {
            currentTitle.add(R.string.disruptions_affected_header)
        }
        // add(index, ...) needs index <= size, so these calls must run in ascending order. Adding
        // at 2 while the size is 1 would throw.
        availList.add(TYPE_HEADER_PRESENT, currentTitle)
        availList.add(TYPE_DISRUPTION_PRESENT, currentItems)

        val futureTitle = ArrayList<Any>()
        if (futureItems.isNotEmpty()) {
            futureTitle.add(R.string.disruptions_future_header)
        }
        availList.add(TYPE_HEADER_FUTURE, futureTitle)
        availList.add(TYPE_DISRUPTION_FUTURE, futureItems)

        return availList
    }


    fun isEmpty(): Boolean {
        return itemCount <= 1
    }

    override fun getItemViewType(position: Int): Int {
        // Only when both sections are empty does this return TYPE_EMPTY. For example, zero present
        // items and three future items still use the base types.
        if (currentItems.size == 0 && futureItems.size == 0) {
            return TYPE_EMPTY
        }
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER_PRESENT,
            TYPE_HEADER_FUTURE -> TitleViewHolder(parent.inflate(R.layout.list_separator_title, false))
            TYPE_DISRUPTION_PRESENT,
            TYPE_DISRUPTION_FUTURE -> DisruptionAlertViewHolder(parent.inflate(R.layout.list_disruption, false))
            // This anonymous holder has nothing to bind, so onBindViewHolder matches neither of
            // its branches for it.
            TYPE_EMPTY -> object : RecyclerView.ViewHolder(parent.inflate(R.layout.list_disruption_empty, false)) {}
            else -> throw IllegalArgumentException("$viewType was not handled by $this")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TitleViewHolder -> {
                val item = getItem(position)
                // Header rows hold the string resource id added in lists, hence the Int cast.
                holder.setTitle(item as Int)
            }
            is DisruptionAlertViewHolder -> {
                val item = getItem(position)
                holder.bind(item as DisruptionAlert)
            }
        }
    }
}

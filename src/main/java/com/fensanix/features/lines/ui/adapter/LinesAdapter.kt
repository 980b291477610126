/*
 * Feeds a RecyclerView from six sublists, some possibly empty: future and past network-change
 * links, a favourites title, favourite lines, an all-lines title and all lines, rebuilt from the
 * filtered copies on each read of lists. Setting items or favourites runs deduplicate(), reapplies
 * filterText and triggers a full refresh, while setting filterText alone only rebuilds the
 * filtered copies. A FeedbackLine placeholder may be inserted into items and is removed again by
 * its view holder's callback.
 */
package com.fensanix.features.lines.ui.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fensanix.api.model.Link
import com.fensanix.features.disruptions.api.DisruptionAlert
import com.fensanix.features.lines.api.Line
import com.fensanix.features.lines.ui.adapter.viewholder.FutureNetworkChangeViewHolder
import com.fensanix.features.lines.ui.adapter.viewholder.LineViewHolder
import com.fensanix.features.lines.ui.adapter.viewholder.NetworkChangeViewHolder
import com.fensanix.features.lines.ui.adapter.viewholder.PastNetworkChangeViewHolder
import com.fensanix.features.search.ui.adapter.viewholder.TitleViewHolder
import com.fensanix.framework.di.FeatureScope
import com.fensanix.framework.util.feedback.viewholder.FeedbackViewHolder
import com.fensanix.framework.util.inflate
import com.fensanix.framework.view.adapter.MultiListRecyclerAdapter
import com.fensanix.moose.R
import com.fensanix.moose.util.deduplicate

import javax.inject.Inject
import javax.inject.Named

@FeatureScope
class LinesAdapter @Inject constructor() : MultiListRecyclerAdapter<RecyclerView.ViewHolder>() {
    var disruptions = ArrayList<DisruptionAlert>()

    @Named("config:operatornames")
    @set:Inject
    var showOperatorNames: Boolean = false

    @Named("config:linecolours")
    @set:Inject
    var showLineColours: Boolean = false

    var items: ArrayList<Line> = ArrayList()
        set(value) {
            // Clearing first also empties the previously assigned list instance, and filteredItems
            // too while it still points to that instance.
            field.clear()
            field = value.deduplicate() as ArrayList<Line>
            // The feedback prompt sits halfway down the list
            if (showFeedback && field.size > 0) {
                // Insertion index is size / 2: with 7 lines the marker goes to index 3, pushing
                // the fourth line to index 4.
                field.add(field.size / 2, FeedbackLine())
            }
            // Self-assignment only reruns the filterText setter so the filtered copies match the
            // new list.
            filterText = filterText
            notifyListSetChanged()
        }
    private var filteredItems: ArrayList<Line> = items
    var favourites: ArrayList<Line> = ArrayList()
        set(value) {
            field.clear()
            field = value.deduplicate() as ArrayList<Line>
            filterText = filterText
            notifyListSetChanged()
        }
    private var filteredFavourites: ArrayList<Line> = favourites
    var networkPast: Link? = null
    var networkFuture: Link? = null

    var networkClickListener: (Link) -> Unit = {}

    /**
     * Only the items setter reads this, so it must be true before items is assigned for the prompt
     * to appear.
     */
    var showFeedback = false

    /**
     * The six entries follow the order of TYPE_FUTURE_NETWORK_CHANGE through TYPE_LINES.
     */
    override val lists: ArrayList<ArrayList<out Any>> get() {
        return ArrayList<ArrayList<out Any>>().apply {
            add(ArrayList<Any>().apply {
                networkFuture?.run { add(this) }
            })
            add(ArrayList<Any>().apply {
                networkPast?.run { add(this) }
            })
            add(ArrayList<Any>().apply {
                if (filteredFavourites.isNotEmpty()) {
                    add(R.string.timetables_favourites_title)
                }
            })
            add(filteredFavourites)
            add(ArrayList<Any>().apply {
                // Uses unfiltered favourites: with no favourites neither title shows, but when the
                // filter hides every favourite the all-lines title still appears.
                if (favourites.isNotEmpty() && filteredItems.isNotEmpty()) {
                    add(R.string.timetables_all_title)
                }
            })
            add(filteredItems)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // FeedbackLine sits inside the lines sublist, so it is singled out before the per-list
        // type from super.
        val item = getItem(position)
        return when {
            item is FeedbackLine -> TYPE_FEEDBACK
            else -> super.getItemViewType(position)
        }
    }

    /**
     * True for the last position in its sublist: with three favourites the third has listPosition
     * 2, and 2 >= 3 - 1. TYPE_FEEDBACK (999) falls outside the lists range, so the empty fallback
     * gives -1 and the result is always true.
     */
    fun isEndOfSubList(position: Int): Boolean {
        val type = getItemViewType(position)
        val listPosition = getRealItemPosition(position)
        val lists = _lists
        return listPosition >= (if (type in 0..lists.lastIndex) lists[type] else arrayListOf<Any>()).size - 1
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_FUTURE_NETWORK_CHANGE -> {
                FutureNetworkChangeViewHolder(parent.inflate(R.layout.list_lines_network_change), networkClickListener)
            }
            TYPE_PAST_NETWORK_CHANGE -> {
                PastNetworkChangeViewHolder(parent.inflate(R.layout.list_lines_network_change), networkClickListener)
            }
            TYPE_FAVOURITE_TITLE, TYPE_LINES_TITLE -> TitleViewHolder(parent.inflate(R.layout.list_separator_title))
            TYPE_FAVOURITES, TYPE_LINES -> LineViewHolder(parent.inflate(R.layout.list_line))
            TYPE_FEEDBACK -> FeedbackViewHolder(parent.inflate(R.layout.list_feedback))
            else -> throw IllegalArgumentException("View holder for $viewType not handled")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FeedbackViewHolder) {
            // Removing the marker from both items and filteredItems stops a later filter change
            // from restoring it, and clearing showFeedback stops the next items assignment from
            // reinserting it.
            holder.bind {
                showFeedback = false
                items.removeAll { it is FeedbackLine }
                filteredItems.removeAll { it is FeedbackLine }
                notifyItemRemoved(position)
            }
        } else if (holder is NetworkChangeViewHolder) {
            holder.bind(getItem(position) as Link)
        } else if (holder is TitleViewHolder) {
            holder.setTitle(getItem(position) as Int)
        } else if (holder is LineViewHolder) {
            holder.bind(getItem(position) as Line, disruptions, filterText)
        }
    }

    /**
     * Rebuilds both filtered lists as new ArrayLists but sends no notification; the items and
     * favourites setters notify right after assigning it.
     */
    var filterText: String = ""
        set(value) {
            field = value
            filteredItems = items.filterTo(ArrayList(), filterLogic)
            filteredFavourites = favourites.filterTo(ArrayList(), filterLogic)
        }
    /**
     * Case-insensitive substring match on name, description or, only when showOperatorNames is
     * set, operatorName. An empty filterText matches every line, and a null operatorName counts as
     * no match.
     */
    private val filterLogic: (Line) -> Boolean = {
        it.lineNameWithLinkedLines.contains(filterText, true) ||
                it.description.contains(filterText, true) ||
                (showOperatorNames && it.operatorName?.contains(filterText, true)
                        ?: false)
    }

    class FeedbackLine : Line("feedback") {
        /**
         * Writes only a marker int of 1, none of the Line fields; createFromParcel returns null
         * for 0 and a fresh FeedbackLine otherwise.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.apply {
                writeInt(1)
            }
        }

        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR = object : Parcelable.Creator<FeedbackLine> {
                override fun createFromParcel(source: Parcel): FeedbackLine? {
                    return if (source.readInt() == 0) {
                        null
                    } else {
                        FeedbackLine()
                    }
                }

                override fun newArray(size: Int): Array<FeedbackLine?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * 0..5 follow the sublist order in lists; TYPE_FEEDBACK lies outside that range and is
     * returned only for FeedbackLine items.
     */
    companion object {
        const val TYPE_FUTURE_NETWORK_CHANGE = 0
        const val TYPE_PAST_NETWORK_CHANGE = 1
        const val TYPE_FAVOURITE_TITLE = 2
        const val TYPE_FAVOURITES = 3
        const val TYPE_LINES_TITLE = 4
        const val TYPE_LINES = 5
        const val TYPE_FEEDBACK = 999
    }
}

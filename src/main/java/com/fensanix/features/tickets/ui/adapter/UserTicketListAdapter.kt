/*
 * Shows a user's tickets in sorted order, optionally followed by one feedback-prompt row.
 * Assigning items copies and sorts the tickets into the adapter's own list. If preferences ask for
 * a prompt, it then appends a _Feedback sentinel, which is itself a UserTicket. View type, holder
 * and bind call all follow from whether a row is that sentinel, and dismissing the prompt removes
 * the sentinel from the same list.
 */
package com.fensanix.features.tickets.ui.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.features.tickets.api.UserTicket
import com.fensanix.features.tickets.ui.adapter.viewholders.UserTicketViewHolder
import com.fensanix.framework.util.feedback.preference.FeedbackPromptPreferences
import com.fensanix.framework.util.feedback.viewholder.FeedbackViewHolder
import com.fensanix.framework.util.inflate
import com.fensanix.puffin.R
import com.fensanix.puffin.util.UserTicketComparator
import javax.inject.Inject
import org.joda.time.DateTime

class UserTicketListAdapter @Inject constructor(val feedbackPrefs: FeedbackPromptPreferences) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<UserTicket> = arrayListOf()
        set(value) {
            // The backing list is reused and must stay an ArrayList, because the setter never
            // replaces it.
            val list = field as ArrayList<UserTicket>
            list.clear()
            list.addAll(value)
            list.sortWith(UserTicketComparator())
            // Appended after sorting so the prompt is always last; an empty ticket list gets no
            // prompt.
            if (!field.isEmpty() && feedbackPrefs.showPrompt()) {
                list.add(UserTicketListAdapter._Feedback())
            }
            notifyDataSetChanged()
        }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // _Feedback must be tested before UserTicket, because it is also a UserTicket and would
        // otherwise get type 0.
        return when (item) {
            is UserTicketListAdapter._Feedback -> 1
            is UserTicket -> 0
            else -> throw IllegalStateException("Invalid item type ${items[position]}")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        0 -> UserTicketViewHolder(parent.inflate(R.layout.list_user_ticket))
        // The dismiss callback removes the sentinel from the backing list directly, bypassing the
        // setter, so tickets are not re-sorted and no new prompt is appended.
        1 -> FeedbackViewHolder(parent.inflate(R.layout.list_feedback)) { (items as ArrayList).removeAll { it is _Feedback }; notifyDataSetChanged() }
        else -> throw IllegalStateException("Invalid view holder $viewType")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = when (holder) {
        is UserTicketViewHolder -> holder.bind(items[position])
        is FeedbackViewHolder -> holder.populate()
        else -> Unit
    }

    override fun getItemCount() = items.size

    /*
     *  View Holder Types
     */

    class _Feedback : UserTicket("", DateTime(), null, DateTime(), 0, 0, 0) {
        /**
         * Writes only a marker of 1, because createFromParcel rebuilds a fresh sentinel instead of
         * reading placeholder ticket fields.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<_Feedback> {
                override fun createFromParcel(parcel: Parcel): _Feedback? {
                    // A zero marker yields null, and any other value yields a new sentinel.
                    val hasValue = parcel.readInt() != 0
                    if (hasValue) {
                        return _Feedback()
                    } else {
                        return null
                    }
                }

                override fun newArray(size: Int): Array<_Feedback?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}

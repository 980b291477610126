package com.fensanix.features.vouchers.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.features.vouchers.api.Voucher
import com.fensanix.framework.util.inflate
import com.fensanix.puffin.R
import org.joda.time.format.DateTimeFormat

/**
 * The user's gift vouchers: code, who it is for and whether it has been claimed.
 */
class VoucherListAdapter : RecyclerView.Adapter<VoucherListAdapter.VoucherViewHolder>() {

    private val items = ArrayList<Voucher>()

    fun setItems(vouchers: List<Voucher>) {
        items.clear()
        items.addAll(vouchers)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VoucherViewHolder(parent.inflate(R.layout.list_voucher))

    override fun onBindViewHolder(holder: VoucherViewHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size

    class VoucherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val code = itemView.findViewById<TextView>(R.id.voucher_code)
        private val recipient = itemView.findViewById<TextView>(R.id.voucher_recipient)
        private val status = itemView.findViewById<TextView>(R.id.voucher_status)

        fun bind(voucher: Voucher) {
            val context = itemView.context
            code.text = voucher.code
            val name = voucher.recipient?.name?.takeIf { it.isNotBlank() } ?: voucher.recipient?.email
            recipient.text = if (name.isNullOrBlank()) "" else context.getString(R.string.voucher_recipient_format, name)
            recipient.visibility = if (name.isNullOrBlank()) View.GONE else View.VISIBLE
            status.text = voucher.claimedDate?.let {
                context.getString(R.string.voucher_claimed_format, DateTimeFormat.mediumDate().print(it))
            } ?: context.getString(R.string.voucher_unclaimed)
        }
    }
}

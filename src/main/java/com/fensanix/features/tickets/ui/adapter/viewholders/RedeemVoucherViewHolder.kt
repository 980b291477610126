/*
 * Runs a voucher-code entry row. Each bind first injects the lateinit dependencies from the
 * tickets component, then attaches the input formatter, at most once per view. The keyboard's Go
 * action is routed to the redeem button, so both entry paths share the same check. On click, the
 * typed text is normalized into dash-separated blocks and handed to the caller's callback only if
 * it is long enough.
 */
package com.fensanix.features.tickets.ui.adapter.viewholders

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.api.repository.UserRepository
import com.fensanix.features.tickets.di.ticketsComponent
import com.fensanix.features.vouchers.api.helpers.VoucherHelper
import com.fensanix.framework.util.hideKeyboard
import com.fensanix.framework.view.CustomProgressDialog
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import com.fensanix.puffin.util.PuffinTracker
import com.fensanix.puffin.util.TicketsDatabase
import com.fensanix.puffin.util.VoucherTextFormatter
import javax.inject.Inject

class RedeemVoucherViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val codeInput = itemView.findViewById<EditText>(R.id.code_input)
    private val redeemButton = itemView.findViewById<TextView>(R.id.redeem_button)

    @Inject
    lateinit var userRepository: UserRepository

    @Inject
    lateinit var voucherHelper: VoucherHelper

    @Inject
    lateinit var ticketsDatabase: TicketsDatabase

    private val validationIndicator by lazy {
        CustomProgressDialog(itemView.context, itemView.context.getString(R.string.redeeming_indicator))
    }

    /**
     * The default callback does nothing, so a tap that passes validation only tracks the tap and
     * hides the keyboard.
     */
    fun bind(redeemCallback: (String) -> Unit = { }) {
        val context = itemView.context
        // Injection happens inside bind, so the injected fields are unset until bind has run once.
        context.puffinComponent()
                .ticketsComponent()
                .inject(this)

        // The tag marks that the formatter is already attached to this recycled view
        if (codeInput.tag == null) {
            codeInput.addTextChangedListener(VoucherTextFormatter(codeInput))
            codeInput.tag = true
        }
        // Returning true consumes the Go action, and any other action returns false and keeps its
        // default handling.
        codeInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                redeemButton.performClick()
                true
            } else {
                false
            }
        }
        redeemButton.setOnClickListener {
            // Keep only digits and capitals, grouped in blocks of four
            val code = codeInput.text.toString()
                    .replace("[^0-9A-Z]".toRegex(), "")
                    .chunked(4).joinToString(separator = "-")
            // Twelve valid characters become "ABCD-EFGH-JKLM", which is 14 long and passes. Eleven
            // give 13 and are ignored without feedback. Lowercase letters are stripped by the
            // regex, not counted.
            if (code.length < 14) {
                return@setOnClickListener
            }
            PuffinTracker.tappedRedeemVoucher(itemView.context)
            codeInput.hideKeyboard()
            // Redemption itself is left to the callback, and this holder only supplies the
            // normalized code.
            redeemCallback.invoke(code)
        }
    }

}

/*
 * Lets the user type or receive a voucher code, normalizes it and redeems it through the injected
 * helper, which reports back through one of three callbacks. Dependencies are injected in
 * onActivityCreated before the UI is wired, because the redeem button's click handler needs the
 * helper. One progress dialog is shown on submit and dismissed in every callback and in onDestroy.
 * A redeemed voucher with a ticket is saved locally and opens the success screen; every other
 * outcome shows a snackbar.
 */
package com.fensanix.features.vouchers.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.fensanix.api.model.ErrorResponse
import com.fensanix.features.checkout.ui.activity.PaymentSuccessActivity
import com.fensanix.features.vouchers.api.Voucher
import com.fensanix.features.vouchers.api.helpers.VoucherHelper
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.framework.util.hideKeyboard
import com.fensanix.framework.view.CustomProgressDialog
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import com.fensanix.puffin.util.PuffinTracker
import com.fensanix.puffin.util.TicketsDatabase
import com.fensanix.puffin.util.VoucherTextFormatter
import javax.inject.Inject

class VoucherRedeemFragment : Fragment() {

    @Inject
    lateinit var ticketsDatabase: TicketsDatabase

    @Inject
    lateinit var voucherHelper: VoucherHelper

    /**
     * Lazy so that requireContext is only called after the fragment is attached, on first show or
     * dismiss.
     */
    private val validationIndicator: CustomProgressDialog by lazy {
        CustomProgressDialog(requireContext(), getString(R.string.redeeming_indicator))
    }

    /**
     * Set by newInstance before the view exists; an empty value means the input starts blank.
     */
    private var prefillCode: String = ""

    companion object {
        fun newInstance(code: String = "") = VoucherRedeemFragment().also {
            it.prefillCode = code
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_voucher_redeem, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Must run before populateUi, since the click listener calls voucherHelper.
        requireContext().puffinComponent().vouchersComponent().inject(this)

        populateUi()
    }

    /**
     * If the dialog was never shown, this access creates it just to dismiss it.
     */
    override fun onDestroy() {
        validationIndicator.dismiss()
        super.onDestroy()
    }

    private fun populateUi() {
        requireView().findViewById<EditText>(R.id.code_input).addTextChangedListener(
            VoucherTextFormatter(requireView().findViewById<EditText>(R.id.code_input)))

        if (prefillCode.isNotEmpty()) {
            requireView().findViewById<EditText>(R.id.code_input).setText(prefillCode)
            // Moves the cursor to the end of the prefilled text.
            requireView().findViewById<EditText>(R.id.code_input).setSelection(requireView().findViewById<EditText>(R.id.code_input).length())
        }

        requireView().findViewById<Button>(R.id.redeem_button).setOnClickListener {

            val rawCode = requireView().findViewById<EditText>(R.id.code_input).text.toString()
            // Keep only digits and capitals, then group them in fours separated by dashes
            val parsedCode = rawCode.replace("[^0-9A-Z]".toRegex(), "").chunked(4).joinToString("-")

            // Any other character is discarded before grouping, so "ABCD1234EFGH" becomes
            // "ABCD-1234-EFGH" (14 chars) and is sent, while 11 valid characters give 13 and the
            // tap is silently ignored.
            if (parsedCode.length < 14) return@setOnClickListener

            validationIndicator.show()

            requireView().findViewById<EditText>(R.id.code_input).hideKeyboard()

            voucherHelper.redeemVoucher(parsedCode, ::handleSuccess, ::handleError, ::handleConnectionError)
        }
    }

    private fun handleSuccess(voucher: Voucher) {
        // The ticket is stored only when the response embeds one.
        voucher.embeds.ticket?.let { ticketsDatabase.saveUserTicket(it) }

        if (voucher.embeds.ticket != null) {
            PuffinTracker.voucherRedeemed(requireActivity())
            val showSuccessIntent = Intent(requireContext(), PaymentSuccessActivity::class.java).apply {
                putExtra("purchased_ticket", voucher.embeds.ticket!!.id)
                putExtra("from_gift", true)
            }
            startActivity(showSuccessIntent)
        } else {
            SnackbarUtils.queueSnackbar(requireActivity().findViewById<View>(R.id.root_view), "No ticket found for voucher", 2)
        }

        // Runs after either branch, so the dialog closes whether or not a ticket came back.
        validationIndicator.dismiss()
    }

    private fun handleError(response: ErrorResponse?, httpErrorCode: Int) {
        validationIndicator.dismiss()
        // Falls back to the generic message when the response or its error text is null.
        SnackbarUtils.queueSnackbar(requireActivity().findViewById<View>(R.id.root_view), response?.error ?: getString(R.string.generic_unknown_error), 2)
    }

    private fun handleConnectionError() {
        validationIndicator.dismiss()
        // Retry replays the button tap, so the field is re-read and re-checked before resending.
        SnackbarUtils.queueSnackbar(requireActivity().findViewById<View>(R.id.root_view), getString(R.string.generic_network_error), getString(R.string.generic_retry), {
            requireView().findViewById<Button>(R.id.redeem_button).performClick()
        }, 2)
    }
}

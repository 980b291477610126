package com.fensanix.features.vouchers.ui.fragment

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fensanix.api.model.ErrorResponse
import com.fensanix.features.checkout.ui.activity.VoucherSuccessActivity
import com.fensanix.features.tickets.api.UserTicket
import com.fensanix.features.vouchers.api.Voucher
import com.fensanix.features.vouchers.api.helpers.VoucherHelper
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.framework.util.hideKeyboard
import com.fensanix.framework.util.isReady
import com.fensanix.framework.view.CustomProgressDialog
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import com.fensanix.puffin.util.TicketsDatabase
import javax.inject.Inject

/**
 * Turns one of the user's tickets into a gift voucher, optionally sent to a recipient's email.
 * The voucher is shown on the voucher-sent screen.
 */
class VoucherGiftFragment : Fragment() {

    @Inject
    lateinit var voucherHelper: VoucherHelper

    @Inject
    lateinit var ticketsDatabase: TicketsDatabase

    private var ticketId: String = ""
    private var ticket: UserTicket? = null

    private val giftingIndicator: CustomProgressDialog by lazy {
        CustomProgressDialog(requireContext(), getString(R.string.voucher_gifting_indicator))
    }

    companion object {
        private const val KEY_TICKET_ID = "ticket_id"

        fun newInstance(ticketId: String) = VoucherGiftFragment().also {
            it.arguments = Bundle().apply { putString(KEY_TICKET_ID, ticketId) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_voucher_gift, container, false)
    }

    override fun onDestroy() {
        giftingIndicator.dismiss()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireContext().puffinComponent().vouchersComponent().inject(this)

        ticketId = arguments?.getString(KEY_TICKET_ID) ?: ""
        ticket = ticketsDatabase.getTicket(ticketId)
        if (ticket == null) {
            requireActivity().finish()
            return
        }
        view.findViewById<TextView>(R.id.ticket_name).text = ticket!!.topup.title

        view.findViewById<Button>(R.id.gift_button).setOnClickListener { gift() }
    }

    private fun gift() {
        val emailInput = requireView().findViewById<EditText>(R.id.recipient_email)
        val email = emailInput.text.toString().trim()
        // An empty address makes a voucher to hand over yourself.
        if (email.isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.error = getString(R.string.voucher_gift_email_error)
            return
        }
        emailInput.hideKeyboard()
        giftingIndicator.show()
        voucherHelper.convertTicketToVoucher(ticket!!, email.ifEmpty { null }, ::handleSuccess, ::handleError, ::handleConnectionError)
    }

    private fun handleSuccess(voucher: Voucher) {
        giftingIndicator.dismiss()
        if (!isReady()) return
        startActivity(VoucherSuccessActivity.newIntent(requireContext(), voucher))
        requireActivity().finish()
    }

    private fun handleError(response: ErrorResponse?, httpErrorCode: Int) {
        giftingIndicator.dismiss()
        if (!isReady()) return
        SnackbarUtils.queueSnackbar(requireActivity().findViewById<View>(R.id.root_view), response?.error ?: getString(R.string.generic_unknown_error), 2)
    }

    private fun handleConnectionError() {
        giftingIndicator.dismiss()
        if (!isReady()) return
        SnackbarUtils.queueSnackbar(requireActivity().findViewById<View>(R.id.root_view), getString(R.string.generic_network_error), getString(R.string.generic_retry), {
            requireView().findViewById<Button>(R.id.gift_button).performClick()
        }, 2)
    }
}

/*
 * Handles a failed payment-confirmation response. Once the given activity passes isReady, it
 * reports the failure to PuffinTracker with the server error text and the ticket type. It then
 * closes the purchase progress dialog and replaces the checkout screen with PaymentErrorActivity.
 */
package com.fensanix.features.checkout.ui.activity

import android.app.Activity
import androidx.appcompat.widget.AppCompatRadioButton
import com.fensanix.api.model.ErrorResponse
import com.fensanix.framework.util.isReady
import com.fensanix.framework.util.T
import com.fensanix.puffin.R
import com.fensanix.puffin.util.PuffinTracker

class ConfirmPaymentErrorReadyRun(
    private val activity: Activity?,
    private val checkoutActivity: CheckoutActivity
) : (Any?, Any?) -> Unit {

    override fun invoke(result: Any?, code: Any?) {
        if (activity != null) {
            synchronized(activity) {
                if (activity.isReady()) {
                    activity.runOnUiThread {
                        val errorResponse = result as ErrorResponse?
                        val statusCode = (code as Number).toInt()
                        val topup = checkoutActivity.selectedTopup
                        // A missing ErrorResponse, or one whose error is null, is tracked as
                        // "unknown".
                        val responseError = errorResponse?.error ?: "unknown"
                        // "Ticket" is the fallback whenever the expression before the elvis
                        // operator yields null.
                        val ticketType =
                            checkoutActivity.findViewById<AppCompatRadioButton>(R.id.gift_option_other).isChecked.T("Voucher") ?: "Ticket"
                        PuffinTracker.ticketPurchaseError(checkoutActivity, topup, responseError, ticketType)
                        checkoutActivity.purchaseProgress.dismiss()
                        val intent = PaymentErrorActivity.newIntent(checkoutActivity, "error_resource")
                        checkoutActivity.startActivity(intent)
                        // finish() removes checkout from the back stack, so leaving the error
                        // screen does not return here.
                        checkoutActivity.finish()
                    }
                }
            }
        }
    }
}

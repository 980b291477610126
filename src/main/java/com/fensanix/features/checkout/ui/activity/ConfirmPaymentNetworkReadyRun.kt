/*
 * Handles a payment confirmation that failed at the network level. It runs the same steps as the
 * server-error handler, but it takes no arguments and always tracks the error text "network".
 */
package com.fensanix.features.checkout.ui.activity

import android.app.Activity
import androidx.appcompat.widget.AppCompatRadioButton
import com.fensanix.framework.util.isReady
import com.fensanix.framework.util.T
import com.fensanix.puffin.R
import com.fensanix.puffin.util.PuffinTracker

class ConfirmPaymentNetworkReadyRun(
    private val activity: Activity?,
    private val checkoutActivity: CheckoutActivity
) : () -> Unit {

    override fun invoke() {
        if (activity != null) {
            // The lock covers only the readiness check and the posting. The posted block runs
            // later on the UI thread, unless the caller is already on the UI thread, in which case
            // it runs at once.
            synchronized(activity) {
                if (activity.isReady()) {
                    activity.runOnUiThread {
                        val topup = checkoutActivity.selectedTopup
                        val ticketType =
                            checkoutActivity.findViewById<AppCompatRadioButton>(R.id.gift_option_other).isChecked.T("Voucher") ?: "Ticket"
                        PuffinTracker.ticketPurchaseError(checkoutActivity, topup, "network", ticketType)
                        checkoutActivity.purchaseProgress.dismiss()
                        val intent = PaymentErrorActivity.newIntent(checkoutActivity, "error_resource")
                        checkoutActivity.startActivity(intent)
                        checkoutActivity.finish()
                    }
                }
            }
        }
    }
}

/*
 * Handles a successful voucher purchase. It takes the first voucher from the HAL embeds, tracks
 * the completion against the selected topup, dismisses the progress dialog and replaces checkout
 * with VoucherSuccessActivity.
 */
package com.fensanix.features.checkout.ui.activity

import android.app.Activity
import com.fensanix.api.SingleHal
import com.fensanix.features.vouchers.api.VoucherApiEmbeds
import com.fensanix.framework.util.isReady
import com.fensanix.puffin.util.PuffinTracker

class ConfirmPaymentVoucherReadyRun(
    private val activity: Activity?,
    private val checkoutActivity: CheckoutActivity
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        if (activity != null) {
            synchronized(activity) {
                if (activity.isReady()) {
                    activity.runOnUiThread {
                        val hal = result as SingleHal<*>
                        // Unlike the ticket handler, nothing here is optional: null embeds, embeds
                        // of another type, an empty voucher list or a null first entry all throw.
                        val voucher = requireNotNull((hal.embeds!! as VoucherApiEmbeds).voucher.first())

                        PuffinTracker.voucherPurchaseCompleted(checkoutActivity, checkoutActivity.selectedTopup)

                        checkoutActivity.purchaseProgress.dismiss()

                        val intent = VoucherSuccessActivity.newIntent(checkoutActivity, voucher)

                        checkoutActivity.startActivity(intent)
                        checkoutActivity.finish()
                    }
                }
            }
        }
    }
}

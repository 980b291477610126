/*
 * Handles a failed payment-methods load by showing a network-error snackbar on the UI thread if
 * the activity is still ready; its retry action calls loadPaymentMethods again.
 */
package com.fensanix.features.checkout.ui.activity

import android.app.Activity
import com.fensanix.framework.util.isReady
import com.fensanix.framework.util.SnackbarUtils.queueSnackbar
import com.fensanix.puffin.R

class LoadPaymentMethodsErrorCallback(private val readyActivity: Activity?, private val checkout: CheckoutActivity)
    : () -> Unit {

    override fun invoke() {
        // With no activity there is no screen to report to, so the error is dropped without a
        // message.
        val activity = readyActivity ?: return
        // Only touch the UI while the activity is still in a usable state
        synchronized(activity) {
            if (activity.isReady()) {
                // Callbacks may arrive off the main thread, so the snackbar is posted to the UI
                // thread.
                activity.runOnUiThread {
                    queueSnackbar(checkout.snackbar,
                            checkout.getString(R.string.generic_network_error),
                            checkout.getString(R.string.generic_retry),
                            { checkout.loadPaymentMethods() },
                            2)
                }
            }
        }
    }
}

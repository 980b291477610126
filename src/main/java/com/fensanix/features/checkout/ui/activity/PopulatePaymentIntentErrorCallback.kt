/*
 * Handles a failed payment-intent request. If the activity is still ready, it dismisses purchase
 * progress on the UI thread, shows the server's error text or a generic message, and closes
 * checkout.
 */
package com.fensanix.features.checkout.ui.activity

import android.app.Activity
import com.fensanix.api.model.ErrorResponse
import com.fensanix.framework.util.isReady
import com.fensanix.framework.util.SnackbarUtils.queueSnackbar
import com.fensanix.puffin.R

class PopulatePaymentIntentErrorCallback(private val readyActivity: Activity?, private val checkout: CheckoutActivity)
    : (Any?, Any?) -> Unit {

    override fun invoke(response: Any?, code: Any?) {
        val activity = readyActivity ?: return
        // Only touch the UI while the activity is still in a usable state
        synchronized(activity) {
            if (activity.isReady()) {
                activity.runOnUiThread {
                    // Null falls back to the generic message, but a response of any other type
                    // throws ClassCastException.
                    val errorResponse = response as ErrorResponse?
                    with(checkout) {
                        purchaseProgress.dismiss()
                        queueSnackbar(snackbar, errorResponse?.error ?: getString(R.string.payment_intent_error), 2)
                        // The checkout screen is closed after every failure, so the user cannot
                        // retry from it.
                        finish()
                    }
                }
            }
        }
    }
}

/*
 * Receives a populated payment intent and, while the activity is still ready, stores it on the
 * checkout activity on the UI thread with the request body, then passes it on to the given
 * callback.
 */
package com.fensanix.features.checkout.ui.activity

import android.app.Activity
import com.fensanix.features.checkout.api.PaymentIntent
import com.fensanix.framework.util.isReady

class PopulatePaymentIntentSuccessCallback(private val readyActivity: Activity?,
                                           private val checkout: CheckoutActivity,
                                           private val body: String,
                                           private val callback: (PaymentIntent) -> Unit)
    : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        val activity = readyActivity ?: return
        // Only touch the UI while the activity is still in a usable state
        synchronized(activity) {
            if (activity.isReady()) {
                activity.runOnUiThread {
                    with(checkout) {
                        // Both fields are set before callback runs, so the callback sees them
                        // updated. A value that is not a PaymentIntent throws here.
                        paymentIntent = value as PaymentIntent
                        postBody = body
                        callback(value)
                    }
                }
            }
        }
    }
}

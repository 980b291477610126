package com.fensanix.features.checkout.ui.activity

import android.app.Activity
import com.fensanix.framework.util.isReady

/**
 * Network failure callback for creating or updating the payment intent. It runs
 * PopulatePaymentIntentFailureTask on the UI thread while the activity is ready.
 */
class PopulatePaymentIntentFailureCallback(private val readyActivity: Activity?, val checkout: CheckoutActivity) : () -> Unit {

    override fun invoke() {
        val activity = readyActivity ?: return
        synchronized(activity) {
            if (activity.isReady()) {
                activity.runOnUiThread(PopulatePaymentIntentFailureTask(activity, this))
            }
        }
    }
}

package com.fensanix.features.checkout.ui.activity

import android.app.Activity
import com.fensanix.framework.util.isReady

/**
 * Both result arguments are ignored; success only reloads the payment sources, and does so on the
 * UI thread.
 */
class LoadPaymentMethodsSuccessCallback(private val readyActivity: Activity?, private val checkout: CheckoutActivity)
    : (Any?, Any?) -> Unit {

    override fun invoke(first: Any?, second: Any?) {
        val activity = readyActivity ?: return
        // Only touch the UI while the activity is still in a usable state
        synchronized(activity) {
            if (activity.isReady()) {
                activity.runOnUiThread { checkout.loadPaymentMethods() }
            }
        }
    }
}

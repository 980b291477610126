package com.fensanix.features.checkout.ui.activity

import android.app.Activity
import com.fensanix.framework.util.isReady

/**
 * Failure callback for loading the payment methods, given the error body and a status code. It
 * runs LoadPaymentMethodsErrorRunnable on the UI thread while the activity is ready.
 */
class LoadPaymentMethodsErrorReadyRun(
    private val activity: Activity?,
    val checkoutActivity: CheckoutActivity
) : (Any?, Any?) -> Unit {

    override fun invoke(result: Any?, code: Any?) {
        if (activity != null) {
            synchronized(activity) {
                if (activity.isReady()) {
                    activity.runOnUiThread(LoadPaymentMethodsErrorRunnable(activity, this, result, code))
                }
            }
        }
    }
}

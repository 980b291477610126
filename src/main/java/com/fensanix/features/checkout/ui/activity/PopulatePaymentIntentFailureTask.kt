/*
 * Run when the payment intent could not be populated: it dismisses purchase progress, shows a
 * fixed error snackbar and finishes the owner's checkout activity.
 */
package com.fensanix.features.checkout.ui.activity

import android.app.Activity
import com.fensanix.framework.util.SnackbarUtils.queueSnackbar
import com.fensanix.puffin.R

class PopulatePaymentIntentFailureTask(private val readyActivity: Activity,
                                       private val owner: PopulatePaymentIntentFailureCallback) : Runnable {
    override fun run() {
        with(owner.checkout) {
            purchaseProgress.dismiss()
            queueSnackbar(snackbar, getString(R.string.payment_intent_error), 2)
            finish()
        }
    }
}

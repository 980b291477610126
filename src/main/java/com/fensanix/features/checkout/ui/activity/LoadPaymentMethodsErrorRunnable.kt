/*
 * Runs after loading payment methods fails. It queues a snackbar on the checkout activity that
 * shows the server error text, or the generic unknown-error string when there is none, along with
 * a retry action.
 */
package com.fensanix.features.checkout.ui.activity

import android.app.Activity
import com.fensanix.api.model.ErrorResponse
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.puffin.R

class LoadPaymentMethodsErrorRunnable(
    private val activity: Activity,
    private val outer: LoadPaymentMethodsErrorReadyRun,
    private val result: Any?,
    private val code: Any?
) : Runnable {

    override fun run() {
        val errorResponse = result as ErrorResponse?
        val statusCode = (code as Number).toInt()
        SnackbarUtils.queueSnackbar(outer.checkoutActivity.snackbar,
            errorResponse?.error ?: outer.checkoutActivity.getString(R.string.generic_unknown_error),
            outer.checkoutActivity.getString(R.string.generic_retry), {
                // The retry action calls loadPaymentMethods again and starts the load from the
                // beginning.
                outer.checkoutActivity.loadPaymentMethods()
            }, 2)

    }

}

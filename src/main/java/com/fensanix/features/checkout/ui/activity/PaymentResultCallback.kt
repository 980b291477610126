/*
 * Turns Stripe's result for a payment confirmation into checkout UI. A cancel outcome re-enables
 * the confirm button and reports the cancellation. A Succeeded intent hands its id to
 * confirmPayment. Every other status, and any error from onError, is a failure: the confirm button
 * is re-enabled, purchaseProgress is dismissed, the code is mapped to text with resolveCode and
 * logged with PuffinTracker, and a snackbar offers to open DeclineReasonsActivity for that code.
 */
package com.fensanix.features.checkout.ui.activity

import android.widget.Button
import androidx.appcompat.widget.AppCompatRadioButton
import com.fensanix.framework.di.FrameworkConstants.defaultTracker
import com.fensanix.framework.util.T
import com.fensanix.framework.util.SnackbarUtils.queueSnackbar
import com.fensanix.puffin.R
import com.fensanix.puffin.util.PuffinTracker
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentIntentResult
import com.stripe.android.exception.APIException
import com.stripe.android.exception.CardException
import com.stripe.android.model.StripeIntent

class PaymentResultCallback(private val checkout: CheckoutActivity) : ApiResultCallback<PaymentIntentResult> {

    override fun onSuccess(result: PaymentIntentResult) {
        val paymentIntent = result.intent
        val status = paymentIntent.status
        when {
            // Outcome 3: the user cancelled the payment
            result.outcome == 3 -> {
                // Outcome is checked before status, so a cancelled result never reaches
                // confirmPayment, whatever status its intent carries.
                checkout.purchaseProgress.dismiss()
                checkout.findViewById<Button>(R.id.confirm_purchase).isEnabled = true
                queueSnackbar(checkout.snackbar,
                        checkout.getString(R.string.info_payment_cancelled),
                        null,
                        {},
                        3,
                        0)
            }
            // This is the only branch that neither dismisses purchaseProgress nor re-enables the
            // confirm button.
            status == StripeIntent.Status.Succeeded -> {
                checkout.confirmPayment(paymentIntent.id!!)
            }
            else -> {
                checkout.apply {
                    findViewById<Button>(R.id.confirm_purchase).isEnabled = true
                    purchaseProgress.dismiss()
                    // Without a lastPaymentError the lookup code is empty, but the tracker gets
                    // "unknown", so the two values can differ.
                    val code = paymentIntent.lastPaymentError?.code ?: ""
                    // When resolveCode has no text for the code, a fixed generic message is shown
                    // instead.
                    val msg = resolveCode(code) ?: "Payment failed for an unknown reason"
                    PuffinTracker.ticketPurchaseError(this,
                            selectedTopup,
                            paymentIntent.lastPaymentError?.code ?: "unknown",
                            findViewById<AppCompatRadioButton>(R.id.gift_option_other)!!.isChecked.T("Voucher") ?: "Ticket"
                    )
                    queueSnackbar(snackbar,
                            msg,
                            getString(R.string.decline_snackbar_action),
                            { view ->
                                startActivity(
                                        DeclineReasonsActivity.getIntent(
                                                view.context,
                                                paymentIntent.lastPaymentError?.code ?: "",
                                                false))
                            },
                            2,
                            -2)
                }
            }
        }
    }

    override fun onError(e: Exception) {
        // If defaultTracker is null, the exception is not logged, but the UI is still reset.
        defaultTracker?.logException(e)
        checkout.apply {
            findViewById<Button>(R.id.confirm_purchase).isEnabled = true
            purchaseProgress.dismiss()
            // The code is chosen in this order: a CardException cause's code (empty if it has
            // none), then the Stripe error code, then the HTTP status as text. Non-API exceptions
            // give "unknown". For example, an APIException with no stripeError and statusCode 500
            // yields "500".
            val code = if (e is APIException)
                if (e.cause is CardException) (e.cause as CardException).code ?: ""
                else e.stripeError?.code ?: e.statusCode.toString()
            else "unknown"
            // The cause's localized message is tried before the generic fallback when resolveCode
            // returns null.
            val msg = resolveCode(code) ?: e.cause?.localizedMessage ?: "Payment failed for an unknown reason"
            PuffinTracker.ticketPurchaseError(this,
                    selectedTopup,
                    code,
                    findViewById<AppCompatRadioButton>(R.id.gift_option_other)!!.isChecked.T("Voucher") ?: "Ticket"
            )
            // Unlike onSuccess, the decline screen here gets the same code that the tracker got,
            // so "unknown" or a status number can be passed on.
            queueSnackbar(snackbar,
                    msg,
                    getString(R.string.decline_snackbar_action),
                    { view ->
                        startActivity(
                                DeclineReasonsActivity.getIntent(
                                        view.context,
                                        code,
                                        false))
                    },
                    2,
                    -2)
        }
    }
}

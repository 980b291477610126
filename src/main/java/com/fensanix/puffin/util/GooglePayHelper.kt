/*
 * Checks whether Google Pay can be used and reports the answer through one callback call. A
 * feature flag can short-circuit to false. Otherwise it builds a payments client for the
 * environment picked from the Stripe key and sends the wallet service a card readiness request
 * written in JSON. The failure paths shown here report false instead of throwing.
 */
package com.fensanix.puffin.util

import android.content.Context
import com.fensanix.puffin.di.PuffinConstants
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import org.json.JSONArray
import org.json.JSONObject

object GooglePayHelper {

    /**
     * The callback runs at once on the early false paths, and later from the task listener once
     * the wallet service answers.
     */
    fun isGooglePayAvailable(context: Context, callback: (Boolean) -> Unit) {
        if (!PuffinConstants.googlePay) {
            callback(false)
            return
        }
        // A Stripe test key selects the Google Pay test environment
        val environment =
            if (PuffinConstants.stripe.contains("test_")) WalletConstants.ENVIRONMENT_TEST else WalletConstants.ENVIRONMENT_PRODUCTION

        val paymentsClient: PaymentsClient? = Wallet.getPaymentsClient(
            context, Wallet.WalletOptions.Builder()
                .setEnvironment(environment)
                .build()
        )

        val allowedAuthMethods = JSONArray()
        allowedAuthMethods.put("PAN_ONLY")
        allowedAuthMethods.put("CRYPTOGRAM_3DS")

        val allowedCardNetworks = JSONArray()
        allowedCardNetworks.put("AMEX")
        allowedCardNetworks.put("DISCOVER")
        allowedCardNetworks.put("JCB")
        allowedCardNetworks.put("MASTERCARD")
        allowedCardNetworks.put("VISA")

        // Only these two card parameters are sent with the readiness request.
        val params = JSONObject()
        params.put("allowedAuthMethods", allowedAuthMethods)
        params.put("allowedCardNetworks", allowedCardNetworks)

        val request = IsReadyToPayRequest.fromJson(params.toString())
        if (request != null) {
            // If the client or its task is null, the elvis branch reports false at once.
            paymentsClient?.isReadyToPay(request)?.addOnCompleteListener { task ->
                try {
                    // The task succeeds with the answer; only a true answer means ready to pay.
                    callback(task.isSuccessful && task.result == true)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    callback(false)
                }
            } ?: callback(false)
        } else {
            callback(false)
        }
    }
}

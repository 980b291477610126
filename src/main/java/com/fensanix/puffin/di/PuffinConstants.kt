/*
 * Process-wide mutable settings and callbacks that any code can read or replace. setStripe ties
 * the stored key to the payment library.
 */
package com.fensanix.puffin.di

import android.content.Context
import android.location.Location

import com.stripe.android.PaymentConfiguration

object PuffinConstants {
    @JvmStatic
    var stripe = ""
    @JvmStatic
    var googlePay = true
    /**
     * The callback defaults do nothing until an app assigns them.
     */
    @JvmStatic
    var directUserToLocation: (String?, Location?) -> Unit = { _, _ -> }
    @JvmStatic
    var ticketViewed: (String) -> Unit = {}
    @JvmStatic
    var topupCategorySliceTicketLogoEnabled = false

    /**
     * Configures PaymentConfiguration first, then keeps the key in stripe.
     */
    @JvmStatic
    fun setStripe(newToken: String, context: Context) {
        PaymentConfiguration.init(context, newToken)
        stripe = newToken
    }
}

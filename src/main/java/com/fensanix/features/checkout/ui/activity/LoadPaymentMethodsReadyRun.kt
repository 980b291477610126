/*
 * Handles the loaded payment methods. Once the activity is ready, it marks cards as loaded and
 * asks GooglePayHelper whether Google Pay is available. The callback stores the methods on
 * checkoutActivity, picks a selected card and refreshes the UI. With no saved methods and no
 * Google Pay, it launches AddCardActivity instead, and populateUi still runs afterwards.
 */
package com.fensanix.features.checkout.ui.activity

import android.app.Activity
import android.content.Intent
import android.preference.PreferenceManager
import com.fensanix.api.SingleHal
import com.fensanix.features.cards.api.PaymentMethodsApiEmbeds
import com.fensanix.features.cards.ui.activity.AddCardActivity
import com.fensanix.features.checkout.ui.fragment.SelectCardDialogFragment
import com.fensanix.framework.util.isReady
import com.fensanix.puffin.util.GooglePayHelper

class LoadPaymentMethodsReadyRun(
    private val activity: Activity?,
    private val checkoutActivity: CheckoutActivity
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        if (activity != null) {
            synchronized(activity) {
                if (activity.isReady()) {
                    activity.runOnUiThread {
                        val hal = result as SingleHal<*>
                        // This is set before the asynchronous availability check, so it is already
                        // true while paymentMethods is still unset.
                        checkoutActivity.cardsLoaded = true
                        GooglePayHelper.isGooglePayAvailable(checkoutActivity) { googlePayEnabled ->
                            if (!((hal.embeds as PaymentMethodsApiEmbeds?)?.paymentMethods.isNullOrEmpty()) || googlePayEnabled) {
                                // When no default card is stored, this falls back to an empty
                                // string.
                                val defaultCard = PreferenceManager.getDefaultSharedPreferences(checkoutActivity).getString("default_card", "")
                                val options = (hal.embeds as PaymentMethodsApiEmbeds?)?.paymentMethods ?: ArrayList()
                                checkoutActivity.paymentMethods = options
                                // With no stored default, the first method is chosen. Otherwise
                                // the method with the matching id is chosen: a default of "c2"
                                // among c1 and c2 selects c2, and an id with no match gives null.
                                checkoutActivity.selectedCard = options.firstOrNull { d -> defaultCard.isNullOrEmpty() || d.id == defaultCard }
                                // Google Pay replaces the choice when nothing matched or when the
                                // stored default is Google Pay's own id. This only happens if
                                // Google Pay is available; otherwise selectedCard keeps what was
                                // found, possibly null.
                                if (null == checkoutActivity.selectedCard || defaultCard == SelectCardDialogFragment.GOOGLE_PAY_CARD.id) {
                                    if(googlePayEnabled)
                                        checkoutActivity.selectedCard = SelectCardDialogFragment.GOOGLE_PAY_CARD
                                }
                            } else {
                                // User has no cards and no Google Pay. Start add card flow
                                val intent = Intent(checkoutActivity, AddCardActivity::class.java)
                                checkoutActivity.startActivityForResult(intent, 1)
                            }
                            checkoutActivity.populateUi()
                        }
                    }
                }
            }
        }
    }
}

/*
 * Puts the gift radio choice back from a saved Bundle when run: the other-recipient button is
 * checked when "from_gift" is true, and the self button otherwise.
 */
package com.fensanix.features.checkout.ui.activity

import android.os.Bundle
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import com.fensanix.puffin.R

internal class GiftOptionRestoreRunnable(private val bundle: Bundle, private val checkout: CheckoutActivity) : Runnable {

    override fun run() {
        checkout.apply {
            // The group is cleared first so that no earlier selection is left before the two
            // buttons are set from the flag.
            findViewById<RadioGroup>(R.id.gift_option)!!.clearCheck()
            findViewById<AppCompatRadioButton>(R.id.gift_option_other)!!.isChecked = bundle.getBoolean("from_gift")
            findViewById<AppCompatRadioButton>(R.id.gift_option_self)!!.isChecked = !bundle.getBoolean("from_gift", false)
        }
    }
}

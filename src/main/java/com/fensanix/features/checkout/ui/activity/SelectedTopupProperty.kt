/*
 * A property delegate that reads and writes selectedTopup directly on the given CheckoutActivity,
 * so a delegated property shares that activity's value instead of holding its own.
 */
package com.fensanix.features.checkout.ui.activity

import com.fensanix.features.tickets.api.Topup
import kotlin.reflect.KProperty

internal class SelectedTopupProperty(private val activity: CheckoutActivity) {

    operator fun getValue(thisRef: Any, property: KProperty<*>): Topup {
        return activity.selectedTopup
    }

    operator fun setValue(thisRef: Any, property: KProperty<*>, value: Topup) {
        activity.selectedTopup = value
    }
}

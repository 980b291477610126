/*
 * Dagger subcomponent under FeatureScope, built from CheckoutModule, that fills the injected
 * members of the checkout activities. Each activity is passed to the inject overload matching its
 * type.
 */
package com.fensanix.features.checkout.di

import com.fensanix.features.checkout.ui.activity.CheckoutActivity
import com.fensanix.features.checkout.ui.activity.DeclineReasonsActivity
import com.fensanix.features.checkout.ui.activity.PaymentErrorActivity
import com.fensanix.features.checkout.ui.activity.PaymentSuccessActivity
import com.fensanix.features.checkout.ui.activity.VoucherSuccessActivity
import com.fensanix.framework.di.FeatureScope

import dagger.Subcomponent

@FeatureScope
@Subcomponent(modules = arrayOf(CheckoutModule::class))
interface CheckoutComponent {

    /**
     * Dagger picks the overload by the argument's static type, so an activity without its own
     * overload here gets none of its injected fields set.
     */
    fun inject(activity : CheckoutActivity)
    fun inject(activity : PaymentErrorActivity)
    fun inject(activity : DeclineReasonsActivity)
    fun inject(activity : PaymentSuccessActivity)
    fun inject(activity : VoucherSuccessActivity)
}

/*
 * Constructor-injected UiModule that hands the Context to its base class and names
 * CheckoutActivity as the entry activity class.
 */
package com.fensanix.features.checkout.di

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.fensanix.features.checkout.ui.activity.CheckoutActivity
import com.fensanix.framework.di.UiModule

import javax.inject.Inject

class CheckoutUiModule
@Inject constructor(val context: Context) : UiModule(context) {
    override val entryClass: Class<out AppCompatActivity>
        get() = CheckoutActivity::class.java
}

package com.fensanix.di

import android.content.Context

/**
 * Throws if the application context isn't an AppModuleProvider or appComponent is still null.
 */
fun Context.appComponent(): AppComponent =
        (this.applicationContext as AppModuleProvider).appComponent!!

package com.fensanix.di

import android.content.Context

/**
 * Implemented by the Application: it builds the AppComponent and supplies the module that an app
 * may replace.
 */
interface AppModuleProvider {

    val appComponent: AppComponent?

    fun initAppComponent()

    fun initAppModule(): AppModule
}

/**
 * Throws if the application context isn't an AppModuleProvider or appComponent is still null.
 */
fun Context.appComponent(): AppComponent =
        (this.applicationContext as AppModuleProvider).appComponent!!

package com.fensanix.user.di

import android.content.Context

/**
 * Throws if the application class isn't a UserModuleProvider or its userComponent is still null.
 */
fun Context.userComponent(): UserComponent =
    (applicationContext as UserModuleProvider).userComponent!!

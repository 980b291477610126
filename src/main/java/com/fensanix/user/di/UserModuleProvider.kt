package com.fensanix.user.di

import android.content.Context

/**
 * Implemented by the Application: it builds the UserComponent and supplies the module that an app
 * may replace.
 */
interface UserModuleProvider {

    val userComponent: UserComponent?

    fun initUserComponent()

    fun initUserModule(): UserModule
}

/**
 * Throws if the application class isn't a UserModuleProvider or its userComponent is still null.
 */
fun Context.userComponent(): UserComponent =
    (applicationContext as UserModuleProvider).userComponent!!

/*
 * Dagger component that joins the framework, API and config modules into one singleton graph. Its
 * builder binds the three module instances and a Context. It exposes these together with
 * ConfigHelper, the qualified UI module list, the navigation overlay, the navigation items and the
 * app shortcuts.
 */
package com.fensanix.framework.di

import android.content.Context
import android.content.pm.ShortcutInfo

import com.fensanix.config.api.helper.ConfigHelper
import com.fensanix.config.di.ConfigModule
import com.fensanix.framework.ui.navigationdrawer.model.MenuItem

import dagger.BindsInstance
import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [
    FrameworkModule::class,
    ApiModule::class,
    ConfigModule::class
])
interface FrameworkComponent {

    @Component.Builder
    interface Builder {

        fun frameworkModule(@BindsInstance frameworkModule: FrameworkModule): Builder

        fun apiModule(@BindsInstance apiModule: ApiModule): Builder

        fun configModule(@BindsInstance configModule: ConfigModule): Builder

        fun context(@BindsInstance context: Context): Builder

        fun build(): FrameworkComponent

    }

    fun frameworkModule(): FrameworkModule

    fun apiModule(): ApiModule

    fun configModule(): ConfigModule

    fun configHelper(): ConfigHelper

    fun context(): Context

    @UiModules
    fun uiModules(): ArrayList<UiModule>

    @NavOverlay
    fun navigationOverlay(): MutableMap<Int, MenuItem>

    @NavItems
    fun navigationItems(): Map<Int, MenuItem>

    @AppShortcut
    fun appShortcuts(): ArrayList<ShortcutInfo>

}

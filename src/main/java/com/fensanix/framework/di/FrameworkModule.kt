/*
 * Provides the UI module list, app shortcut list and navigation overlay map as singletons that
 * start out empty. It builds the navigation item map from them and supplies a singleton Otto event
 * bus.
 */
package com.fensanix.framework.di

import android.content.pm.ShortcutInfo

import com.fensanix.framework.ui.navigationdrawer.model.MenuItem
import com.squareup.otto.Bus

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class FrameworkModule {

    @UiModules
    @Provides
    @Singleton
    fun providesUiModules(): ArrayList<UiModule> = arrayListOf()

    @AppShortcut
    @Provides
    @Singleton
    fun providesAppShortcuts(): ArrayList<ShortcutInfo> = arrayListOf()

    @NavOverlay
    @Provides
    @Singleton
    fun providesNavigationOverlay(): Map<Int, MenuItem> = hashMapOf()

    /**
     * This method is not scoped, so each request rebuilds the map from the current modules and
     * overlay.
     */
    @NavItems
    @Provides
    fun providesNavigationItems(@UiModules uiModules: ArrayList<UiModule>, @NavOverlay overlay: Map<Int, MenuItem>): Map<Int, MenuItem> {
        val map = LinkedHashMap<Int, MenuItem>()
        uiModules.forEach {
            val items = it.navigationItems()
            items?.forEach {
                map[it.itemId] = it
            }
        }
        // Overlay entries are put in last, so they replace module items that have the same id.
        // LinkedHashMap keeps the module order for the other items.
        map.putAll(overlay)
        return map
    }

    @Provides
    @Singleton
    fun providesBus() = Bus()

}

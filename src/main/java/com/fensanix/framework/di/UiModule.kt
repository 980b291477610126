/*
 * Base class for a feature module. Subclasses can override the entry activity and bundle, the sort
 * order, visibility, navigation and about items, and a teardown hook. Each of these has a neutral
 * default.
 */
package com.fensanix.framework.di

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf

import com.fensanix.api.model.AboutItem
import com.fensanix.framework.ui.navigationdrawer.model.MenuItem

abstract class UiModule(val appContext: Context) {

    open val entryClass: Class<out AppCompatActivity?>? = null

    open val entryBundle: Bundle = bundleOf()

    open var order: Int = Int.MAX_VALUE

    open fun shouldDisplay() = true

    /**
     * Wraps the single navigationItem in a list, or returns null when there is none.
     */
    open fun navigationItems(): List<MenuItem>? {
        val navigationItem = navigationItem() ?: return null
        val items = arrayListOf(navigationItem)
        return items
    }

    open fun aboutItem(): List<AboutItem>? = null

    open fun navigationItem(): MenuItem? = null

    open fun tearDown() {}

}

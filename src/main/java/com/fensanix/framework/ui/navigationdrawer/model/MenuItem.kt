package com.fensanix.framework.ui.navigationdrawer.model

import android.view.View
import android.view.ViewGroup
import com.fensanix.framework.ui.navigationdrawer.adapter.MenuAdapter

/**
 * type chooses the view type. Every item with the same type is inflated by one item's
 * viewProvider.
 */
open class MenuItem(
    var order: Int = 0,
    var itemId: Int = -1,
    var type: Int = 1,
    var static: Boolean = false,
    val viewProvider: (ViewGroup) -> View,
    val viewRenderer: (MenuItem, MenuAdapter, View) -> Unit
)

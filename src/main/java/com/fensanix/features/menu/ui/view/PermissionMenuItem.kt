package com.fensanix.features.menu.ui.view

import com.fensanix.R
import com.fensanix.framework.ui.navigationdrawer.model.MenuItem

/**
 * The drawer row that asks for fine location permission. It sits just under the header, has a
 * view type of its own, and a tap requests the permission.
 */
class PermissionMenuItem : MenuItem(
    order = Int.MIN_VALUE + 1,
    itemId = R.id.menu_permission,
    type = 2,
    viewProvider = PermissionMenuItemInflater,
    viewRenderer = PermissionMenuItemClickBinder
)

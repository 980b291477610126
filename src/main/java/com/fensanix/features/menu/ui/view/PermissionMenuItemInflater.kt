package com.fensanix.features.menu.ui.view

import android.view.View
import android.view.ViewGroup
import com.fensanix.R
import com.fensanix.framework.util.inflate

/**
 * An object that inflates the view of a permission menu item
 */
internal object PermissionMenuItemInflater : (ViewGroup) -> View {

    /**
     * Invoked to create [View] for a menu item.
     *
     * @param parent The ViewGroup to be used as the parent of the new view.
     */
    override fun invoke(parent: ViewGroup): View =
        parent.inflate(R.layout.list_permission_item)
}

/*
 * Binds a menu item that asks for fine location. On click it registers a permission-request
 * launcher, then does nothing if permission was already granted, shows GpsDialog if Android says a
 * rationale is due, or otherwise launches the request. The launcher's callback shows GpsDialog on
 * denial and, whatever the outcome, removes this item from the adapter's menu map and refreshes
 * the list.
 */
package com.fensanix.features.menu.ui.view

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.fensanix.framework.ui.navigationdrawer.adapter.MenuAdapter
import com.fensanix.framework.ui.navigationdrawer.model.MenuItem
import com.fensanix.moose.ui.dialog.GpsDialog

internal object PermissionMenuItemClickBinder : (MenuItem, MenuAdapter, View) -> Unit {
    override fun invoke(menuItem: MenuItem, adapter: MenuAdapter, view: View) {
        val permission = Manifest.permission.ACCESS_FINE_LOCATION
        // Checked once when the item is bound, so a grant or revoke made afterwards is not seen by
        // the click handler.
        val isLocationPermissionGranted =
            ContextCompat.checkSelfPermission(view.context, permission)

        view.setOnClickListener {
            val launcher = adapter.activity.activityResultRegistry.register("menu_location_permission",
                ActivityResultContracts.RequestPermission(),
                ActivityResultCallback<Boolean> { isGranted ->
                    if (!isGranted) {
                        GpsDialog(adapter.activity).show()
                    }

                    // Copying and then reassigning the map gives the adapter a new instance, and
                    // notifyDataSetChanged redraws everything because no single position is known.
                    val menuItems = adapter.menuItems.toMutableMap()
                    menuItems.remove(menuItem.itemId)
                    adapter.menuItems = menuItems
                    adapter.notifyDataSetChanged()
                }
            )

            when (isLocationPermissionGranted) {
                PackageManager.PERMISSION_GRANTED -> {
                    // permission already granted, nothing to request
                }
                else -> when {
                    ActivityCompat.shouldShowRequestPermissionRationale(adapter.activity, permission) -> {
                        // the user has previously denied the permission
                        GpsDialog(adapter.activity).show()
                    }
                    else -> {
                        launcher.launch(permission)
                    }
                }
            }
        }
    }
}

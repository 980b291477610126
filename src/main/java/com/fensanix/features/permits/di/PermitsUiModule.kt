/*
 * Adds a single about-screen entry for permits, which opens PermitsActivity when tapped. On
 * teardown it deletes the permits database stored under the module's context.
 */
package com.fensanix.features.permits.di

import android.content.Context
import android.view.View
import com.fensanix.api.model.AboutItem
import com.fensanix.features.permits.api.source.PermitsDatabase
import com.fensanix.features.permits.ui.activity.PermitsActivity
import com.fensanix.framework.di.UiModule
import com.fensanix.puffin.R
import javax.inject.Inject

class PermitsUiModule @Inject constructor(
    val context: Context,
) : UiModule(context) {

    override fun aboutItem(): List<AboutItem> {
        return listOf(
            AboutItem(
                title = context.getString(R.string.setting_title_permits),
                listener = View.OnClickListener {
                    // The context is the one injected into the constructor, so starting the
                    // activity depends on what that context allows.
                    context.startActivity(PermitsActivity.getIntent(context))
                },
            ),
        )
    }

    override fun tearDown() {
        // This removes stored permit data when the module is torn down.
        PermitsDatabase.deleteDatabase(context)
    }
}

/*
 * Adds one licences entry to the app's about list, and tapping it opens LicencesActivity, which is
 * also this module's entry class.
 */
package com.fensanix.features.licence.di

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.fensanix.R
import com.fensanix.api.model.AboutItem
import com.fensanix.features.licence.ui.activity.LicencesActivity
import com.fensanix.framework.di.UiModule
import javax.inject.Inject

class LicenceUiModule @Inject constructor(
    val context: Context
) : UiModule(context) {

    override val entryClass: Class<out AppCompatActivity> = LicencesActivity::class.java

    override fun aboutItem(): List<AboutItem> {
        return listOf(
            AboutItem(
                itemType = AboutItem.AboutItemType.Item,
                title = context.getString(R.string.about_licences),
                listener = {
                    Intent(context, LicencesActivity::class.java).run {
                        // The injected context need not be an activity, and starting an activity
                        // from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(this)
                    }
                }
            )
        )
    }
}

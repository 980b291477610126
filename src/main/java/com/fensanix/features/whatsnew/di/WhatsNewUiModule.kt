/*
 * Registers the what's-new screen as a UI module. entryClass names ReleasesActivity, and aboutItem
 * supplies one about-list entry whose click opens that activity.
 */
package com.fensanix.features.whatsnew.di

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.fensanix.R
import com.fensanix.api.model.AboutItem
import com.fensanix.features.whatsnew.ui.activity.ReleasesActivity
import com.fensanix.framework.di.UiModule

import javax.inject.Inject

class WhatsNewUiModule @Inject constructor(
        context: Context
) : UiModule(context) {

    override val entryClass: Class<out AppCompatActivity>?
        get() = ReleasesActivity::class.java

    override fun aboutItem() = arrayListOf(
            AboutItem(itemType = AboutItem.AboutItemType.Item,
                      title = appContext.getString(R.string.activity_whats_new_title),
                      listener = View.OnClickListener { view -> entryClass?.let { view.context.startActivity(Intent(view.context, it).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }) } })
    )

    override var order = 80
}

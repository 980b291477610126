/*
 * Adds a single entry to the about list, titled from a string resource through the injected
 * context, that opens the verification screen when tapped.
 */
package com.fensanix.features.verification.di

import android.content.Context
import android.content.Intent
import android.view.View

import com.fensanix.api.model.AboutItem
import com.fensanix.features.verification.ui.activity.VerificationActivity
import com.fensanix.framework.di.UiModule
import com.fensanix.puffin.R

import javax.inject.Inject

class VerificationUiModule @Inject constructor(
        val context: Context
): UiModule(context) {

    override fun aboutItem(): List<AboutItem> = listOf(
            AboutItem(
                    itemType = AboutItem.AboutItemType.Item,
                    title = context.getString(R.string.title_activity_user_verification),
                    listener = object : View.OnClickListener {
                        override fun onClick(view: View) {
                            val intent = Intent(view.context, VerificationActivity::class.java)
                            // Without this flag, starting an activity from a context that is not
                            // an Activity throws, so the flag lets the tap work whatever context
                            // the view carries.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            view.context.startActivity(intent)
                        }
                    }
            )
    )
}

/*
 * Plugs the terms screens into the UI module framework: TermsActivity is the entry, with the
 * launch activity's name under "intent.forward", and the about item opens ViewTermsActivity. It is
 * displayed only until terms are accepted.
 */
package com.fensanix.features.terms.di

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.fensanix.api.model.AboutItem
import com.fensanix.features.terms.api.preference.TermsPreference
import com.fensanix.features.terms.ui.activity.TermsActivity
import com.fensanix.features.terms.ui.activity.ViewTermsActivity
import com.fensanix.framework.di.FrameworkConstants
import com.fensanix.framework.di.UiModule
import com.fensanix.user.R
import javax.inject.Inject

class TermsUiModule @Inject constructor(val context: Context) : UiModule(context) {

    override val entryClass: Class<out AppCompatActivity> = TermsActivity::class.java

    override val entryBundle: Bundle = bundleOf(
        Pair(
            "intent.forward",
            FrameworkConstants.launchActivity.name
        )
    )

    override var order: Int = 0

    override fun aboutItem(): List<AboutItem> {
        val title = context.getString(R.string.about_terms_and_conditions)

        return listOf(
            AboutItem(title = title, listener = View.OnClickListener {
                val intent = Intent(context, ViewTermsActivity::class.java)
                // The injected context need not be an activity, and starting an activity from a
                // non-activity context requires a new task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            })
        )
    }

    override fun shouldDisplay(): Boolean {
        // Builds a new TermsPreference rather than an injected one; it reads the same preferences
        // file.
        return !TermsPreference(context).accepted
    }
}

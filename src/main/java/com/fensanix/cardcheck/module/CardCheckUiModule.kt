package com.fensanix.cardcheck.module

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.fensanix.R
import com.fensanix.cardcheck.ui.CardCheckActivity
import com.fensanix.framework.di.UiModule
import com.fensanix.framework.ui.navigationdrawer.model.FeatureMenuItem
import com.fensanix.framework.ui.navigationdrawer.model.MenuItem

/**
 * Registers the card-check feature: its entry activity and its navigation-drawer item.
 */
class CardCheckUiModule(val context: Context) : UiModule(context) {

    override val entryClass: Class<out AppCompatActivity> = CardCheckActivity::class.java

    override fun navigationItem(): MenuItem {
        // The title string is read from the context on every call, and the item opens the same
        // activity that entryClass names.
        return FeatureMenuItem(
            order = 10,
            itemId = R.id.menu_cardcheck,
            title = context.getString(R.string.title_activity_card_check),
            iconRes = R.drawable.ic_nav_card_check,
            activity = entryClass
        )
    }
}

/*
 * Registers the cards feature with the UI module framework by naming the card list screen as its
 * entry point and supplying one About entry that opens it.
 */
package com.fensanix.features.cards.di

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.fensanix.api.model.AboutItem
import com.fensanix.features.cards.ui.activity.ManageCardListActivity
import com.fensanix.framework.di.UiModule
import com.fensanix.puffin.R
import javax.inject.Inject

class CardsUiModule @Inject constructor(
    val context: Context
) : UiModule(context) {

  override val entryClass: Class<out AppCompatActivity> = ManageCardListActivity::class.java

  /**
   * Returns a one-item list; the listener starts entryClass from the clicked view's context, so it
   * runs from whichever screen shows the About entry.
   */
  override fun aboutItem(): List<AboutItem> {
    return arrayListOf(
        AboutItem(
            id = R.id.about_manage_cards,
            title = context.getString(R.string.about_manage_cards),
            listener = View.OnClickListener { view ->
              view.context.startActivity(Intent(view.context, entryClass))
            })
    )
  }
}

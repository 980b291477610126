/*
 * Tells the UiModule base that LiveBusesActivity is the entry activity for the live-buses feature,
 * and passes the injected Context through to the base.
 */
package com.fensanix.features.livebuses.di

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.fensanix.features.livebuses.ui.activity.LiveBusesActivity
import com.fensanix.framework.di.UiModule
import javax.inject.Inject

class LiveBusesUiModule @Inject constructor(val context: Context) : UiModule(context) {

    override val entryClass: Class<out AppCompatActivity>
            = LiveBusesActivity::class.java

}

/*
 * Sets up the departure board for the UI framework. It makes StopDepartureBoardActivity the entry
 * activity and supplies no about items, overriding two members of UiModule.
 */
package com.fensanix.features.departureboard.di

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.fensanix.api.model.AboutItem
import com.fensanix.features.departureboard.ui.activity.StopDepartureBoardActivity
import com.fensanix.framework.di.UiModule
import javax.inject.Inject

class DeparturesUiModule @Inject constructor(context: Context) : UiModule(context) {
    override val entryClass: Class<out AppCompatActivity> = StopDepartureBoardActivity::class.java
    /**
     * Returning null here means the module offers no list at all, rather than an empty one.
     */
    override fun aboutItem(): List<AboutItem>?  = null
}

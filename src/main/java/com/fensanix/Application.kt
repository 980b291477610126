/*
 * Adjusts the operator app's setup by editing the UI module list and putting an app settings
 * section at the top of the about screen, each time after the base class has added its defaults.
 */
package com.fensanix

import com.fensanix.api.model.AboutItem
import com.fensanix.cardcheck.module.CardCheckUiModule
import com.fensanix.features.disruptions.di.DisruptionsUiModule
import com.fensanix.framework.di.UiModule
import com.fensanix.module.twitterdisruptions.module.TwitterDisruptionsUiModule

class Application : BaseOperatorApplication() {

    /**
     * Adds the card check module and replaces the disruptions module with the Twitter one.
     */
    override fun setupModules(modules: MutableList<UiModule>) {
        super.setupModules(modules)
        modules += CardCheckUiModule(applicationContext)
        // The Twitter module is added only when a disruptions module was actually found and
        // removed.
        if (modules.removeAll { it is DisruptionsUiModule }) modules += TwitterDisruptionsUiModule(context = applicationContext)
    }

    override fun setupAboutItems(items: ArrayList<AboutItem>) {
        super.setupAboutItems(items)
        // Fixed indices 0 to 2 place the header and both settings items ahead of every item the
        // base class added.
        items.add(0, AboutItem.getHeaderAboutItem("App settings"))
        items.add(1, InitialScreenAboutItem())
        items.add(2, DarkThemeAboutItem())
    }
}

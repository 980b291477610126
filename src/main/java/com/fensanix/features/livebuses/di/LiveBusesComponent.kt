/*
 * A Dagger subcomponent in feature scope that builds objects from LiveBusesModule and injects them
 * into the live-buses activity and its map overlay.
 */
package com.fensanix.features.livebuses.di

import com.fensanix.features.livebuses.ui.activity.LiveBusesActivity
import com.fensanix.features.livebuses.ui.view.overlays.LiveBusesMapOverlay
import com.fensanix.framework.di.FeatureScope
import dagger.Subcomponent

@FeatureScope
@Subcomponent(modules = [LiveBusesModule::class])
interface LiveBusesComponent {
    fun inject(activity: LiveBusesActivity)
    fun inject(overlay: LiveBusesMapOverlay)
}

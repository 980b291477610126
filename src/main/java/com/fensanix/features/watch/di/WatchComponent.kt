/*
 * Dagger subcomponent that fills the injected fields of the watch listener service and the three
 * wearable activities; it lists no modules, so its bindings come from elsewhere in the graph.
 */
package com.fensanix.features.watch.di

import com.fensanix.features.watch.api.service.WatchListenerService
import com.fensanix.features.watch.ui.activity.FavouriteStopsWearableActivity
import com.fensanix.features.watch.ui.activity.NearbyStopsWearableActivity
import com.fensanix.features.watch.ui.activity.StopDeparturesWearableActivity
import com.fensanix.framework.di.FeatureScope
import dagger.Subcomponent

@FeatureScope
@Subcomponent
interface WatchComponent {
    fun inject(watchListenerService: WatchListenerService)
    fun inject(favouriteStopsWearableActivity: FavouriteStopsWearableActivity)
    fun inject(nearbyStopsWearableActivity: NearbyStopsWearableActivity)
    fun inject(stopDeparturesWearableActivity: StopDeparturesWearableActivity)
}

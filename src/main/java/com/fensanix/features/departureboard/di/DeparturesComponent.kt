/*
 * Feature-scoped Dagger subcomponent that fills the injectable fields of
 * StopDepartureBoardActivity.
 */
package com.fensanix.features.departureboard.di

import com.fensanix.features.departureboard.ui.activity.StopDepartureBoardActivity
import com.fensanix.framework.di.FeatureScope
import dagger.Subcomponent

@FeatureScope
@Subcomponent
interface DeparturesComponent {
    fun inject(activity: StopDepartureBoardActivity)
}

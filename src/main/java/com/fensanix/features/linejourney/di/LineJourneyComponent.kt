/*
 * A Dagger subcomponent in FeatureScope, built with LineJourneyModule, that fills the injected
 * fields of the line journey map fragment and of the line journey activity.
 */
package com.fensanix.features.linejourney.di

import com.fensanix.features.linejourney.ui.activity.LineJourneyActivity
import com.fensanix.features.linejourney.ui.fragment.LineJourneyMapFragment
import com.fensanix.framework.di.FeatureScope
import dagger.Subcomponent

@FeatureScope
@Subcomponent(modules = [LineJourneyModule::class])
interface LineJourneyComponent {
    fun inject(lineJourneyMapFragment: LineJourneyMapFragment)
    fun inject(lineJourneyActivity: LineJourneyActivity)
}

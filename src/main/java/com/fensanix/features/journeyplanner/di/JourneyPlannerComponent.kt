/*
 * Declares a Dagger subcomponent, built from JourneyPlannerModule, that fills the journey
 * planner's activities and fragments with their dependencies. Each inject method sets the @Inject
 * fields of the instance passed in, so it must run before those fields are read. @FeatureScope
 * bindings are shared by every target injected through one instance of this component.
 */
package com.fensanix.features.journeyplanner.di

import com.fensanix.features.journeyplanner.ui.activity.JourneyPlannerActivity
import com.fensanix.features.journeyplanner.ui.activity.JourneyPlannerPlanActivity
import com.fensanix.features.journeyplanner.ui.activity.JourneyPlannerPlansActivity
import com.fensanix.features.journeyplanner.ui.activity.SearchActivity
import com.fensanix.features.journeyplanner.ui.fragment.JourneyPlannerFragment
import com.fensanix.features.journeyplanner.ui.fragment.JourneyPlannerPlanListFragment
import com.fensanix.features.journeyplanner.ui.fragment.JourneyPlannerPlanMapFragment
import com.fensanix.framework.di.FeatureScope
import dagger.Subcomponent

@FeatureScope
@Subcomponent(
    modules = [
        JourneyPlannerModule::class
    ]
)
interface JourneyPlannerComponent {
    fun inject(fragment: JourneyPlannerPlanMapFragment)
    fun inject(fragment: JourneyPlannerFragment)
    fun inject(fragment: JourneyPlannerPlanListFragment)
    fun inject(activity: JourneyPlannerActivity)
    fun inject(activity: JourneyPlannerPlansActivity)
    fun inject(activity: JourneyPlannerPlanActivity)
    fun inject(activity: SearchActivity)
}

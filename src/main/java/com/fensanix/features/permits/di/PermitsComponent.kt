/*
 * A Dagger subcomponent in FeatureScope with no modules, filling the injected fields of the
 * permits activity.
 */
package com.fensanix.features.permits.di

import com.fensanix.features.permits.ui.activity.PermitsActivity
import com.fensanix.framework.di.FeatureScope
import dagger.Subcomponent

@FeatureScope
@Subcomponent
interface PermitsComponent {
    fun inject(activity: PermitsActivity)
}

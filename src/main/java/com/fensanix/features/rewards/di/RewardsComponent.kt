/*
 * A Dagger subcomponent in FeatureScope with no modules, filling the injected fields of the
 * rewards activity.
 */
package com.fensanix.features.rewards.di

import com.fensanix.features.rewards.ui.activity.RewardsActivity
import com.fensanix.framework.di.FeatureScope
import dagger.Subcomponent

@FeatureScope
@Subcomponent
interface RewardsComponent {
    fun inject(activity: RewardsActivity)
}

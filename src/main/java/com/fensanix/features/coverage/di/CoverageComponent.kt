/*
 * Feature-scoped Dagger subcomponent whose two inject methods fill the injectable fields of the
 * coverage map activity and the coverage list activity.
 */
package com.fensanix.features.coverage.di

import com.fensanix.features.coverage.ui.activity.CoverageListActivity
import com.fensanix.features.coverage.ui.activity.CoverageMapActivity
import com.fensanix.framework.di.FeatureScope
import dagger.Subcomponent

@FeatureScope
@Subcomponent
interface CoverageComponent {
    fun inject(activity: CoverageMapActivity)
    fun inject(activity: CoverageListActivity)
}

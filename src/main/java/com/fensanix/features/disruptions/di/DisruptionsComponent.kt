/*
 * Feature-scoped Dagger subcomponent with one inject method for each disruptions fragment, the
 * detail screen and the list screen, each filling that fragment's injectable fields.
 */
package com.fensanix.features.disruptions.di

import com.fensanix.features.disruptions.ui.fragment.DisruptionDetailFragment
import com.fensanix.features.disruptions.ui.fragment.DisruptionsListFragment
import com.fensanix.framework.di.FeatureScope
import dagger.Subcomponent

@FeatureScope
@Subcomponent
interface DisruptionsComponent {
    fun inject(disruptionDetailFragment: DisruptionDetailFragment)
    fun inject(disruptionsListFragment: DisruptionsListFragment)
}

/*
 * A Dagger subcomponent in FeatureScope with no modules, filling the injected fields of the lines
 * list fragment and the line activity.
 */
package com.fensanix.features.lines.di

import com.fensanix.features.lines.ui.activity.LineActivity
import com.fensanix.features.lines.ui.fragment.LinesListFragment
import com.fensanix.framework.di.FeatureScope
import dagger.Subcomponent

@FeatureScope
@Subcomponent
interface LinesComponent {
    fun inject(linesListFragment: LinesListFragment)
    fun inject(lineActivity: LineActivity)
}

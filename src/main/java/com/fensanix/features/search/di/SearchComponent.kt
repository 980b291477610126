/*
 * A FeatureScope Dagger subcomponent with no modules that injects the search activity, both
 * fragments and the lines adapter; FeatureScope objects are shared among them within one instance
 * of the component.
 */
package com.fensanix.features.search.di

import com.fensanix.features.search.ui.activity.SearchActivity
import com.fensanix.features.search.ui.adapter.LinesAdapter
import com.fensanix.features.search.ui.fragment.LinesFragment
import com.fensanix.features.search.ui.fragment.SearchFragment
import com.fensanix.framework.di.FeatureScope
import dagger.Subcomponent

@FeatureScope
@Subcomponent
interface SearchComponent {
    fun inject(searchActivity: SearchActivity)
    fun inject(searchFragment: SearchFragment)
    fun inject(linesFragment: LinesFragment)
    fun inject(linesAdapter: LinesAdapter)
}

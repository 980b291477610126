/*
 * Feature-scoped Dagger subcomponent that injects the what's on screens: three activities and two
 * list fragments. Each inject overload fills its own type's fields. FeatureScope objects are
 * shared among injections done through the same subcomponent instance.
 */
package com.fensanix.features.attractions.di

import com.fensanix.features.attractions.ui.activity.AttractionAccessibilityListActivity
import com.fensanix.features.attractions.ui.activity.TranslationViewActivity
import com.fensanix.features.attractions.ui.activity.WhatsOnActivity
import com.fensanix.features.attractions.ui.fragment.AttractionsListFragment
import com.fensanix.features.attractions.ui.fragment.EventsListFragment
import com.fensanix.framework.di.FeatureScope
import dagger.Subcomponent

@FeatureScope
@Subcomponent
interface AttractionsComponent {
    fun inject(activity: WhatsOnActivity)
    fun inject(activity: AttractionAccessibilityListActivity)
    fun inject(activity: TranslationViewActivity)
    fun inject(fragment: EventsListFragment)
    fun inject(fragment: AttractionsListFragment)
}

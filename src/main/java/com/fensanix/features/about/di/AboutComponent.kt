/*
 * Feature-scoped Dagger subcomponent whose one method injects AboutActivity.
 */
package com.fensanix.features.about.di

import com.fensanix.features.about.ui.activity.AboutActivity
import com.fensanix.framework.di.FeatureScope
import dagger.Subcomponent

@FeatureScope
@Subcomponent
interface AboutComponent {
    fun inject(aboutActivity: AboutActivity)
}

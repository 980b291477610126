/*
 * A Dagger subcomponent in the feature scope that fills the injected fields of the two terms
 * activities.
 */
package com.fensanix.features.terms.di

import com.fensanix.features.terms.ui.activity.TermsActivity
import com.fensanix.features.terms.ui.activity.ViewTermsActivity
import com.fensanix.framework.di.FeatureScope
import dagger.Subcomponent

@FeatureScope
@Subcomponent
interface TermsComponent {
    fun inject(activity: TermsActivity)
    fun inject(activity: ViewTermsActivity)
}

package com.fensanix.features.verification.di

import com.fensanix.features.verification.ui.activity.VerificationActivity
import com.fensanix.features.verification.ui.activity.VerificationLocationsActivity
import com.fensanix.framework.di.FeatureScope
import dagger.Subcomponent

@FeatureScope
@Subcomponent
interface VerificationComponent {
    fun inject(activity: VerificationActivity)
    fun inject(activity: VerificationLocationsActivity)
}

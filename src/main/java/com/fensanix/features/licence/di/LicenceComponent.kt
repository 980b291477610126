package com.fensanix.features.licence.di

import com.fensanix.framework.di.FeatureScope
import dagger.Subcomponent

/**
 * The licences screen has nothing to inject.
 */
@FeatureScope
@Subcomponent
interface LicenceComponent

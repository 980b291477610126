/*
 * Dagger subcomponent that injects ReleasesActivity and takes its WhatsNewPreferences from
 * WhatsNewModule.
 */
package com.fensanix.features.whatsnew.di

import com.fensanix.features.whatsnew.ui.activity.ReleasesActivity
import com.fensanix.framework.di.FeatureScope
import dagger.Subcomponent

@FeatureScope
@Subcomponent(modules = [WhatsNewModule::class])
interface WhatsNewComponent {
    fun inject(releasesActivity: ReleasesActivity)
}

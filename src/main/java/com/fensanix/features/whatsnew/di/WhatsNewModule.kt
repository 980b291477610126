/*
 * Supplies WhatsNewPreferences to the whats-new subcomponent.
 */
package com.fensanix.features.whatsnew.di

import android.content.Context
import com.fensanix.features.whatsnew.utils.WhatsNewPreferences
import com.fensanix.framework.di.FeatureScope
import dagger.Module
import dagger.Provides

@Module
class WhatsNewModule {

    @Provides
    @FeatureScope
    fun providePreferences(context: Context): WhatsNewPreferences = WhatsNewPreferences(context)
}

package com.fensanix.features.about.di

import com.fensanix.api.model.AboutItem
import dagger.Module
import dagger.Provides

/**
 * Supplies an empty list of about items; the app's list comes from AppModule's @AboutItems
 * singleton.
 */
@Module
class AboutModule {

    @Provides
    fun providesAboutItems(): ArrayList<AboutItem> = arrayListOf()
}

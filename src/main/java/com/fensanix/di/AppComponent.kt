/*
 * Root Dagger singleton component of the app, assembled from the Moose, Puffin, User, Events and
 * App modules. Its builder binds a Context and an AppModule instance; the accessors hand out UI
 * modules, the about, licence and what's-new components and the shared about-items list, and
 * inject fills LaunchActivity's fields.
 */
package com.fensanix.di

import android.content.Context

import com.fensanix.LaunchActivity
import com.fensanix.api.model.AboutItem
import com.fensanix.events.di.EventsModule
import com.fensanix.features.about.di.AboutComponent
import com.fensanix.features.about.di.AboutUiModule
import com.fensanix.features.licence.di.LicenceComponent
import com.fensanix.features.licence.di.LicenceUiModule
import com.fensanix.features.whatsnew.di.WhatsNewComponent
import com.fensanix.features.whatsnew.di.WhatsNewUiModule
import com.fensanix.framework.di.AboutItems
import com.fensanix.moose.di.MooseModule
import com.fensanix.puffin.di.PuffinModule
import com.fensanix.user.di.UserModule

import dagger.BindsInstance
import dagger.Component

import java.util.ArrayList

import javax.inject.Singleton

@Singleton
@Component(modules = [MooseModule::class, PuffinModule::class, UserModule::class, EventsModule::class, AppModule::class])
interface AppComponent {
    fun inject(activity: LaunchActivity)

    fun appUiModule(): AppUiModule
    fun aboutUiModule(): AboutUiModule
    fun aboutComponent(): AboutComponent
    fun licenceUiModule(): LicenceUiModule
    fun licenceComponent(): LicenceComponent

    fun whatsNewUiModule(): WhatsNewUiModule
    fun whatsNewComponent(): WhatsNewComponent

    /**
     * The AboutItems qualifier must match the one on AppModule.aboutItems, so this returns that
     * same singleton list.
     */
    @AboutItems
    fun aboutItems(): ArrayList<AboutItem>

    @Component.Builder
    interface Builder {
        fun build(): AppComponent

        fun context(@BindsInstance context: Context): Builder
        fun appModule(@BindsInstance appModule: AppModule): Builder
    }
}

/*
 * Dagger singleton component built from ConfigModule; its builder binds a ConfigModule instance
 * and an Android Context, and inject fills ConfigHelper's networkApi field.
 */
package com.fensanix.config.di

import android.content.Context

import com.fensanix.config.api.helper.ConfigHelper

import dagger.BindsInstance
import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [ConfigModule::class])
interface ConfigComponent {
    fun configModule(): ConfigModule
    fun inject(configLoadHelper: ConfigHelper)

    @Component.Builder
    interface Builder {
        fun build(): ConfigComponent

        fun configModule(@BindsInstance module: ConfigModule): Builder

        fun context(@BindsInstance context: Context): Builder
    }
}

/*
 * A singleton Dagger graph built from UserModule, with the application Context and a UserModule
 * instance passed into the builder. Callers get the repository, the login and terms UI modules and
 * their components from it.
 */
package com.fensanix.user.di

import android.content.Context
import com.fensanix.api.repository.UserRepository
import com.fensanix.features.login.di.LoginComponent
import com.fensanix.features.login.di.LoginUiModule
import com.fensanix.features.terms.di.TermsComponent
import com.fensanix.features.terms.di.TermsUiModule
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

/**
 * User component DI to construct user, login and terms requirements.
 *
 */
@Component(modules = [UserModule::class])
@Singleton
interface UserComponent {

    @Component.Builder
    interface Builder {
        fun build(): UserComponent

        @BindsInstance
        fun context(applicationContext: Context): UserComponent.Builder

        @BindsInstance
        fun userModule(userModule: UserModule): UserComponent.Builder
    }

    /**
     * Returns the instance passed to the builder.
     */
    fun userModule(): UserModule

    fun termsUiModule(): TermsUiModule
    fun loginUiModule(): LoginUiModule

    fun termsComponent(): TermsComponent
    fun loginComponent(): LoginComponent

    fun userRepository(): UserRepository
}

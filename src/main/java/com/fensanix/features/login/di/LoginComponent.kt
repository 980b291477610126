/*
 * Dagger subcomponent in the feature scope, built from LoginModule, that injects the login,
 * registration and password recovery activities; feature-scoped bindings are shared by everything
 * one component instance injects.
 */
package com.fensanix.features.login.di

import com.fensanix.features.login.ui.activity.LoginActivity
import com.fensanix.features.login.ui.activity.PasswordRecoveryActivity
import com.fensanix.features.login.ui.activity.RegisterActivity
import com.fensanix.framework.di.FeatureScope
import dagger.Subcomponent

@FeatureScope
@Subcomponent(modules = [LoginModule::class])
interface LoginComponent {
    fun inject(activity: LoginActivity)
    fun inject(activity: RegisterActivity)
    fun inject(activity: PasswordRecoveryActivity)
}

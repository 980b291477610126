/*
 * Supplies the user repository, the login and terms UI modules and the Retrofit API services for
 * UserComponent. The API services are created from a Retrofit that another module in the graph
 * provides. The repository is cached in a companion field, so it outlives any one component.
 */
package com.fensanix.user.di

import android.content.Context
import com.fensanix.api.preference.OAuthTokenPreference
import com.fensanix.api.repository.UserRepository
import com.fensanix.features.login.api.helper.LoginApiService
import com.fensanix.features.login.di.LoginUiModule
import com.fensanix.features.terms.api.helpers.TermsApiService
import com.fensanix.features.terms.di.TermsUiModule
import com.fensanix.framework.di.ApiModule
import com.fensanix.framework.di.FrameworkModule
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit

/**
 * User module to construct user, login and terms.
 *
 */
@Module(includes = [ApiModule::class, FrameworkModule::class])
class UserModule {

    companion object {
        private var _userRepository: UserRepository? = null
    }

    @Provides
    @Singleton
    fun providesUserRepository(preferences: OAuthTokenPreference, apiService: LoginApiService): UserRepository {
        // A second component that builds the repository with different preferences or a different
        // service still gets the first repository.
        if (_userRepository == null) {
            _userRepository = UserRepository(preferences, apiService)
        }
        return _userRepository as UserRepository
    }

    @Provides
    @Singleton
    fun providesLoginUiModule(context: Context, userRepository: UserRepository): LoginUiModule {
        return LoginUiModule(context, userRepository)
    }

    @Provides
    @Singleton
    fun providesTermsUiModule(context: Context): TermsUiModule {
        return TermsUiModule(context)
    }

    @Provides
    @Singleton
    fun providesTermsApiService(retrofit: Retrofit): TermsApiService {
        // Retrofit makes an implementation of the annotated interface, and the scope keeps one per
        // component.
        return retrofit.create(TermsApiService::class.java)
    }

    @Provides
    @Singleton
    fun providesLoginApiService(retrofit: Retrofit): LoginApiService {
        return retrofit.create(LoginApiService::class.java)
    }
}

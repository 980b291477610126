/*
 * A Dagger module with one unscoped provider that builds RecoveryApiService from the injected
 * Retrofit, so each injection gets a new proxy.
 */
package com.fensanix.features.login.di

import com.fensanix.features.login.api.helper.RecoveryApiService
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
class LoginModule {

    @Provides
    fun providesRecoveryApiService(retrofit: Retrofit): RecoveryApiService {
        return retrofit.create(RecoveryApiService::class.java)
    }
}

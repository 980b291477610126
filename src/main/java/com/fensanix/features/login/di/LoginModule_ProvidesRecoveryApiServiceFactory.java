/*
 * Supplies a RecoveryApiService to Dagger. It passes a Retrofit taken from the provider to
 * LoginModule.providesRecoveryApiService. The same module instance is used for every get() call.
 */
package com.fensanix.features.login.di;

import com.fensanix.features.login.api.helper.RecoveryApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class LoginModule_ProvidesRecoveryApiServiceFactory implements Factory<RecoveryApiService> {
  private final LoginModule module;

  private final Provider<Retrofit> retrofitProvider;

  public LoginModule_ProvidesRecoveryApiServiceFactory(LoginModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RecoveryApiService get() {
    // Fetches a Retrofit from the provider on each call, so how often it is created follows that
    // provider's binding.
    return providesRecoveryApiService(module, retrofitProvider.get());
  }

  public static LoginModule_ProvidesRecoveryApiServiceFactory create(LoginModule module,
      Provider<Retrofit> retrofitProvider) {
    return new LoginModule_ProvidesRecoveryApiServiceFactory(module, retrofitProvider);
  }

  public static RecoveryApiService providesRecoveryApiService(LoginModule instance,
      Retrofit retrofit) {
    // If the module method returns null, checkNotNull throws a NullPointerException with this
    // message, so null never reaches whatever asked for the service.
    return Preconditions.checkNotNull(instance.providesRecoveryApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}

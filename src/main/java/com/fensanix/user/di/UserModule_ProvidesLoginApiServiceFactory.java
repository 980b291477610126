/*
 * Creates the LoginApiService from a UserModule and a Retrofit provider. get() pulls a Retrofit
 * instance on every call and delegates to the static providesLoginApiService, which calls the
 * module and rejects a null result. The factory itself keeps no instance; DaggerUserComponent
 * wraps it in DoubleCheck so that the service is built only once.
 */
package com.fensanix.user.di;

import com.fensanix.features.login.api.helper.LoginApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings("unchecked")
public final class UserModule_ProvidesLoginApiServiceFactory implements Factory<LoginApiService> {
  private final UserModule module;

  private final Provider<Retrofit> retrofitProvider;

  public UserModule_ProvidesLoginApiServiceFactory(
      UserModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LoginApiService get() {
    return providesLoginApiService(module, retrofitProvider.get());
  }

  public static UserModule_ProvidesLoginApiServiceFactory create(
      UserModule module,
      Provider<Retrofit> retrofitProvider) {
    return new UserModule_ProvidesLoginApiServiceFactory(module, retrofitProvider);
  }

  public static LoginApiService providesLoginApiService(UserModule instance, Retrofit retrofit) {
    // checkNotNull throws NullPointerException with this message if the module method returns
    // null.
    return Preconditions.checkNotNull(instance.providesLoginApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}

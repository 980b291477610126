/*
 * Creates the TermsApiService by handing a Retrofit instance from its provider to the UserModule.
 * get() asks the provider on each call and delegates to the static providesTermsApiService, which
 * refuses a null result. This factory keeps nothing between calls; DaggerUserComponent adds
 * caching by wrapping it in DoubleCheck.
 */
package com.fensanix.user.di;

import com.fensanix.features.terms.api.helpers.TermsApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings("unchecked")
public final class UserModule_ProvidesTermsApiServiceFactory implements Factory<TermsApiService> {
  private final UserModule module;

  private final Provider<Retrofit> retrofitProvider;

  public UserModule_ProvidesTermsApiServiceFactory(
      UserModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TermsApiService get() {
    return providesTermsApiService(module, retrofitProvider.get());
  }

  public static UserModule_ProvidesTermsApiServiceFactory create(
      UserModule module,
      Provider<Retrofit> retrofitProvider) {
    return new UserModule_ProvidesTermsApiServiceFactory(module, retrofitProvider);
  }

  public static TermsApiService providesTermsApiService(UserModule instance, Retrofit retrofit) {
    // A null return from the module surfaces here as a NullPointerException that carries this
    // message.
    return Preconditions.checkNotNull(instance.providesTermsApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}

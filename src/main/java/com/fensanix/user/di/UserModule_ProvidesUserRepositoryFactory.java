/*
 * Builds the UserRepository from the OAuth token preference and the login API service, both taken
 * from providers, through the UserModule. get() resolves both dependencies on every call and then
 * uses the static providesUserRepository, which throws NullPointerException when the module
 * returns null. Because this class stores no result, DaggerUserComponent wraps it in DoubleCheck
 * to share one repository per component.
 */
package com.fensanix.user.di;

import com.fensanix.api.preference.OAuthTokenPreference;
import com.fensanix.api.repository.UserRepository;
import com.fensanix.features.login.api.helper.LoginApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class UserModule_ProvidesUserRepositoryFactory implements Factory<UserRepository> {
  private final UserModule module;

  private final Provider<OAuthTokenPreference> preferencesProvider;

  private final Provider<LoginApiService> apiServiceProvider;

  public UserModule_ProvidesUserRepositoryFactory(
      UserModule module,
      Provider<OAuthTokenPreference> preferencesProvider,
      Provider<LoginApiService> apiServiceProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public UserRepository get() {
    // On the first resolution, the API service provider may in turn build Retrofit and the HTTP
    // client, since those providers are chained in DaggerUserComponent.
    return providesUserRepository(module, preferencesProvider.get(), apiServiceProvider.get());
  }

  public static UserModule_ProvidesUserRepositoryFactory create(
      UserModule module,
      Provider<OAuthTokenPreference> preferencesProvider,
      Provider<LoginApiService> apiServiceProvider) {
    return new UserModule_ProvidesUserRepositoryFactory(module, preferencesProvider, apiServiceProvider);
  }

  public static UserRepository providesUserRepository(UserModule instance,
      OAuthTokenPreference preferences, LoginApiService apiService) {
    // The message is used only when the module returns null and checkNotNull throws.
    return Preconditions.checkNotNull(instance.providesUserRepository(preferences, apiService), "Cannot return null from a non-@Nullable @Provides method");
  }
}

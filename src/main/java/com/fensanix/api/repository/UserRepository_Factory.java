/*
 * Builds UserRepository instances for Dagger. Each get() pulls an OAuthTokenPreference and a
 * LoginApiService from the two providers and passes them to the constructor through newInstance.
 * create() wires up the factory, and newInstance lets a caller that already holds both
 * dependencies build a repository directly.
 */
package com.fensanix.api.repository;

import com.fensanix.api.preference.OAuthTokenPreference;
import com.fensanix.features.login.api.helper.LoginApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserRepository_Factory implements Factory<UserRepository> {
  private final Provider<OAuthTokenPreference> preferencesProvider;

  private final Provider<LoginApiService> apiServiceProvider;

  public UserRepository_Factory(Provider<OAuthTokenPreference> preferencesProvider,
      Provider<LoginApiService> apiServiceProvider) {
    this.preferencesProvider = preferencesProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public UserRepository get() {
    // Nothing is cached here, so each call returns a new repository.
    return newInstance(preferencesProvider.get(), apiServiceProvider.get());
  }

  public static UserRepository_Factory create(
      Provider<OAuthTokenPreference> preferencesProvider,
      Provider<LoginApiService> apiServiceProvider) {
    return new UserRepository_Factory(preferencesProvider, apiServiceProvider);
  }

  public static UserRepository newInstance(OAuthTokenPreference preferences,
      LoginApiService apiService) {
    return new UserRepository(preferences, apiService);
  }
}

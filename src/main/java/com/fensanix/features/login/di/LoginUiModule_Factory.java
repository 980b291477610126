/*
 * Creates LoginUiModule objects. Each get() takes a Context and a UserRepository from their
 * providers and passes them to the module's two-argument constructor, so every call returns a new
 * module.
 */
package com.fensanix.features.login.di;

import android.content.Context;

import com.fensanix.api.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginUiModule_Factory implements Factory<LoginUiModule> {
  private final Provider<Context> contextProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public LoginUiModule_Factory(Provider<Context> contextProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public LoginUiModule get() {
    // Resolves both providers on every call and does not cache anything, so two get() calls give
    // two separate modules.
    return newInstance(contextProvider.get(), userRepositoryProvider.get());
  }

  public static LoginUiModule_Factory create(Provider<Context> contextProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new LoginUiModule_Factory(contextProvider, userRepositoryProvider);
  }

  /**
   * A static path that builds the module from plain values with no providers involved. The Context
   * is passed through exactly as given.
   */
  public static LoginUiModule newInstance(Context mockContext, UserRepository userRepository) {
    return new LoginUiModule(mockContext, userRepository);
  }
}

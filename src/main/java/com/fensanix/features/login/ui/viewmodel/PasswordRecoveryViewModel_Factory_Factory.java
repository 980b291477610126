/*
 * Supplies PasswordRecoveryViewModel.Factory objects through Dagger's Factory interface: get()
 * takes a UserRepository from the stored provider and hands it to newInstance, which constructs
 * the Factory.
 */
package com.fensanix.features.login.ui.viewmodel;

import com.fensanix.api.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PasswordRecoveryViewModel_Factory_Factory implements Factory<PasswordRecoveryViewModel.Factory> {
  private final Provider<UserRepository> userRepositoryProvider;

  public PasswordRecoveryViewModel_Factory_Factory(
      Provider<UserRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public PasswordRecoveryViewModel.Factory get() {
    // A new Factory is built on every call, and the provider is read each time rather than cached
    // here.
    return newInstance(userRepositoryProvider.get());
  }

  public static PasswordRecoveryViewModel_Factory_Factory create(
      Provider<UserRepository> userRepositoryProvider) {
    return new PasswordRecoveryViewModel_Factory_Factory(userRepositoryProvider);
  }

  public static PasswordRecoveryViewModel.Factory newInstance(UserRepository userRepository) {
    return new PasswordRecoveryViewModel.Factory(userRepository);
  }
}

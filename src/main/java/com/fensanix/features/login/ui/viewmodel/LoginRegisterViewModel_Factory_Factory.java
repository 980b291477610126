/*
 * Supplies LoginRegisterViewModel.Factory objects through Dagger's Factory interface. get() pulls
 * a UserRepository and a TermsRepository from the two stored providers and passes both to
 * newInstance, which calls the Factory constructor. create only wraps the two providers in a new
 * instance. newInstance can also be called directly when both repositories are already in hand.
 */
package com.fensanix.features.login.ui.viewmodel;

import com.fensanix.api.repository.UserRepository;
import com.fensanix.features.terms.api.helpers.TermsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginRegisterViewModel_Factory_Factory implements Factory<LoginRegisterViewModel.Factory> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<TermsRepository> termsRepositoryProvider;

  public LoginRegisterViewModel_Factory_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<TermsRepository> termsRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.termsRepositoryProvider = termsRepositoryProvider;
  }

  @Override
  public LoginRegisterViewModel.Factory get() {
    // Each call resolves both providers again and builds a new Factory; nothing is cached in this
    // class.
    return newInstance(userRepositoryProvider.get(), termsRepositoryProvider.get());
  }

  public static LoginRegisterViewModel_Factory_Factory create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<TermsRepository> termsRepositoryProvider) {
    return new LoginRegisterViewModel_Factory_Factory(userRepositoryProvider, termsRepositoryProvider);
  }

  public static LoginRegisterViewModel.Factory newInstance(UserRepository userRepository,
      TermsRepository termsRepository) {
    return new LoginRegisterViewModel.Factory(userRepository, termsRepository);
  }
}

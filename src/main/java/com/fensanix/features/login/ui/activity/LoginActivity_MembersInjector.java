/*
 * Sets the LoginRegisterViewModel.Factory field on a LoginActivity that already exists.
 * injectMembers reads the provider once per call and passes the value to a static setter, which
 * callers can also use directly.
 */
package com.fensanix.features.login.ui.activity;

import com.fensanix.features.login.ui.viewmodel.LoginRegisterViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<LoginRegisterViewModel.Factory> viewModelFactoryProvider;

  public LoginActivity_MembersInjector(
      Provider<LoginRegisterViewModel.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider<LoginRegisterViewModel.Factory> viewModelFactoryProvider) {
    return new LoginActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // viewModelFactory holds the provided factory only after this runs, so the activity must be
    // injected before it reads the field.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(LoginActivity instance,
      LoginRegisterViewModel.Factory viewModelFactory) {
    // Assigns the field directly, with no null check and no guard against being set twice.
    instance.viewModelFactory = viewModelFactory;
  }
}

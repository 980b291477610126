/*
 * Sets the LoginRegisterViewModel.Factory field on a RegisterActivity that already exists, using
 * the same factory type as LoginActivity. injectMembers reads the provider on each call and passes
 * the value to the static setter.
 */
package com.fensanix.features.login.ui.activity;

import com.fensanix.features.login.ui.viewmodel.LoginRegisterViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterActivity_MembersInjector implements MembersInjector<RegisterActivity> {
  private final Provider<LoginRegisterViewModel.Factory> viewModelFactoryProvider;

  public RegisterActivity_MembersInjector(
      Provider<LoginRegisterViewModel.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<RegisterActivity> create(
      Provider<LoginRegisterViewModel.Factory> viewModelFactoryProvider) {
    return new RegisterActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(RegisterActivity instance) {
    // Whether RegisterActivity and LoginActivity get the same factory instance depends on how the
    // provider is bound, because each injection calls get() again.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(RegisterActivity instance,
      LoginRegisterViewModel.Factory viewModelFactory) {
    // Direct assignment with no null check; calling it again replaces the earlier value.
    instance.viewModelFactory = viewModelFactory;
  }
}

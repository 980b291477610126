/*
 * Sets the PasswordRecoveryViewModel.Factory field on a PasswordRecoveryActivity that already
 * exists. Each injectMembers call asks the provider again and passes the result to the static
 * setter. The setter can also be called on its own, for example to supply a different factory.
 */
package com.fensanix.features.login.ui.activity;

import com.fensanix.features.login.ui.viewmodel.PasswordRecoveryViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PasswordRecoveryActivity_MembersInjector implements MembersInjector<PasswordRecoveryActivity> {
  private final Provider<PasswordRecoveryViewModel.Factory> viewModelFactoryProvider;

  public PasswordRecoveryActivity_MembersInjector(
      Provider<PasswordRecoveryViewModel.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<PasswordRecoveryActivity> create(
      Provider<PasswordRecoveryViewModel.Factory> viewModelFactoryProvider) {
    return new PasswordRecoveryActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(PasswordRecoveryActivity instance) {
    // The activity must be injected before it reads viewModelFactory; until then the field is not
    // set from the provider.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(PasswordRecoveryActivity instance,
      PasswordRecoveryViewModel.Factory viewModelFactory) {
    // Overwrites any value already in viewModelFactory and does not check for null.
    instance.viewModelFactory = viewModelFactory;
  }
}

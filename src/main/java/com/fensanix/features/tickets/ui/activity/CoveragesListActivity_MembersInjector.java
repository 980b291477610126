/*
 * Sets the view model factory field of a CoveragesListActivity from a Provider: create or the
 * constructor keeps the provider, and each injectMembers call takes a value from it and hands it
 * to the static setter. Callers that already hold a factory can use that setter directly.
 */
package com.fensanix.features.tickets.ui.activity;

import com.fensanix.features.tickets.ui.viewmodel.TicketingViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CoveragesListActivity_MembersInjector implements MembersInjector<CoveragesListActivity> {
  private final Provider<TicketingViewModel.Factory> viewModelFactoryProvider;

  public CoveragesListActivity_MembersInjector(
      Provider<TicketingViewModel.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<CoveragesListActivity> create(
      Provider<TicketingViewModel.Factory> viewModelFactoryProvider) {
    return new CoveragesListActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(CoveragesListActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(CoveragesListActivity instance,
      TicketingViewModel.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}

/*
 * Sets TopupsListActivity's viewModelFactory field to a TicketingViewModel.Factory, the same type
 * TicketingActivity receives. injectMembers reads the provider once per call and assigns the
 * result directly, and the static method sets a ready value. The field is usable only after
 * injection.
 */
package com.fensanix.features.tickets.ui.activity;

import com.fensanix.features.tickets.ui.viewmodel.TicketingViewModel.Factory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TopupsListActivity_MembersInjector implements MembersInjector<TopupsListActivity> {
  private final Provider<Factory> viewModelFactoryProvider;

  public TopupsListActivity_MembersInjector(Provider<Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<TopupsListActivity> create(Provider<Factory> viewModelFactoryProvider) {
    return new TopupsListActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(TopupsListActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(TopupsListActivity instance, Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}

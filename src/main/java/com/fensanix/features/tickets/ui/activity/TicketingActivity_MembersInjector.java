/*
 * Sets TicketingActivity's viewModelFactory field to a TicketingViewModel.Factory. injectMembers
 * reads the stored provider once per call and assigns the result directly, and the static
 * injectViewModelFactory does the same with a ready value. The activity can use the field only
 * after injection has run.
 */
package com.fensanix.features.tickets.ui.activity;

import com.fensanix.features.tickets.ui.viewmodel.TicketingViewModel.Factory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TicketingActivity_MembersInjector implements MembersInjector<TicketingActivity> {
  private final Provider<Factory> viewModelFactoryProvider;

  public TicketingActivity_MembersInjector(Provider<Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<TicketingActivity> create(Provider<Factory> viewModelFactoryProvider) {
    return new TicketingActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(TicketingActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(TicketingActivity instance, Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}

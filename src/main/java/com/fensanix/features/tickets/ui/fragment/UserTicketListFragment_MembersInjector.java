package com.fensanix.features.tickets.ui.fragment;

import com.fensanix.features.tickets.ui.adapter.UserTicketListAdapter;
import com.fensanix.features.tickets.ui.viewmodel.TicketingViewModel.Factory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserTicketListFragment_MembersInjector implements MembersInjector<UserTicketListFragment> {
  private final Provider<UserTicketListAdapter> adapterProvider;

  private final Provider<Factory> viewModelFactoryProvider;

  public UserTicketListFragment_MembersInjector(Provider<UserTicketListAdapter> adapterProvider, Provider<Factory> viewModelFactoryProvider) {
    this.adapterProvider = adapterProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<UserTicketListFragment> create(Provider<UserTicketListAdapter> adapterProvider, Provider<Factory> viewModelFactoryProvider) {
    return new UserTicketListFragment_MembersInjector(adapterProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(UserTicketListFragment instance) {
    injectAdapter(instance, adapterProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectAdapter(UserTicketListFragment instance, UserTicketListAdapter adapter) {
    instance.adapter = adapter;
  }

  public static void injectViewModelFactory(UserTicketListFragment instance, Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}

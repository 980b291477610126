package com.fensanix.features.tickets.ui.fragment;

import com.fensanix.features.tickets.ui.adapter.TopupListAdapter;
import com.fensanix.features.tickets.ui.viewmodel.TicketingViewModel.Factory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TopupsListFragment_MembersInjector implements MembersInjector<TopupsListFragment> {
  private final Provider<Factory> viewModelFactoryProvider;

  private final Provider<TopupListAdapter> adapterProvider;

  public TopupsListFragment_MembersInjector(Provider<Factory> viewModelFactoryProvider, Provider<TopupListAdapter> adapterProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<TopupsListFragment> create(Provider<Factory> viewModelFactoryProvider, Provider<TopupListAdapter> adapterProvider) {
    return new TopupsListFragment_MembersInjector(viewModelFactoryProvider, adapterProvider);
  }

  @Override
  public void injectMembers(TopupsListFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectAdapter(instance, adapterProvider.get());
  }

  public static void injectViewModelFactory(TopupsListFragment instance, Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectAdapter(TopupsListFragment instance, TopupListAdapter adapter) {
    instance.adapter = adapter;
  }
}

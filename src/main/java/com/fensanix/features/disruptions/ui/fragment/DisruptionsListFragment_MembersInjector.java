/*
 * Fills the list fragment's viewModelFactory field. The constructor and create only keep the
 * provider; injectMembers asks it for a DisruptionsListViewModel.Factory each time it runs and
 * passes that to the static setter, which assigns the field and nothing else.
 */
package com.fensanix.features.disruptions.ui.fragment;

import com.fensanix.features.disruptions.ui.viewmodel.DisruptionsListViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for DisruptionsListFragment.
 */
public final class DisruptionsListFragment_MembersInjector implements MembersInjector<DisruptionsListFragment> {
  private final Provider<DisruptionsListViewModel.Factory> viewModelFactoryProvider;

  public DisruptionsListFragment_MembersInjector(
      Provider<DisruptionsListViewModel.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<DisruptionsListFragment> create(
      Provider<DisruptionsListViewModel.Factory> viewModelFactoryProvider) {
    return new DisruptionsListFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(DisruptionsListFragment instance) {
    // A fresh get() per injection; whether fragments share one factory depends on how the provider
    // is scoped.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(DisruptionsListFragment instance, DisruptionsListViewModel.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}

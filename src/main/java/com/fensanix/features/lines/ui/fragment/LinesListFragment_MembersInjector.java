/*
 * Dagger members injector for LinesListFragment that holds one provider per injected field. On
 * every call, injectMembers asks each provider for an instance and writes it straight into the
 * fragment's fields, the view model factory first and then the disruptions repository.
 */
package com.fensanix.features.lines.ui.fragment;

import com.fensanix.features.disruptions.api.repository.DisruptionsRepository;
import com.fensanix.features.lines.ui.viewmodel.LinesListViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LinesListFragment_MembersInjector implements MembersInjector<LinesListFragment> {
  private final Provider<LinesListViewModel.Factory> viewModelFactoryProvider;

  private final Provider<DisruptionsRepository> disruptionsRepositoryProvider;

  public LinesListFragment_MembersInjector(
      Provider<LinesListViewModel.Factory> viewModelFactoryProvider,
      Provider<DisruptionsRepository> disruptionsRepositoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.disruptionsRepositoryProvider = disruptionsRepositoryProvider;
  }

  public static MembersInjector<LinesListFragment> create(
      Provider<LinesListViewModel.Factory> viewModelFactoryProvider,
      Provider<DisruptionsRepository> disruptionsRepositoryProvider) {
    return new LinesListFragment_MembersInjector(viewModelFactoryProvider, disruptionsRepositoryProvider);
  }

  /**
   * Each call fetches values from the providers again; whether those values are new or shared
   * instances depends on the providers' bindings.
   */
  @Override
  public void injectMembers(LinesListFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectDisruptionsRepository(instance, disruptionsRepositoryProvider.get());
  }

  /**
   * These static setters let a single field be assigned directly, and they require the fields to
   * be visible from this package.
   */
  public static void injectViewModelFactory(LinesListFragment instance,
      LinesListViewModel.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectDisruptionsRepository(LinesListFragment instance,
      DisruptionsRepository disruptionsRepository) {
    instance.disruptionsRepository = disruptionsRepository;
  }
}

/*
 * Sets the fragment's view model factory field. One provider is stored; injectMembers asks it for
 * a DisruptionDetailViewModel.Factory on each call and writes the result through
 * injectViewModelFactory, which can also be called on its own with a factory already in hand.
 */
package com.fensanix.features.disruptions.ui.fragment;

import com.fensanix.features.disruptions.ui.viewmodel.DisruptionDetailViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for DisruptionDetailFragment.
 */
public final class DisruptionDetailFragment_MembersInjector implements MembersInjector<DisruptionDetailFragment> {
  private final Provider<DisruptionDetailViewModel.Factory> viewModelFactoryProvider;

  public DisruptionDetailFragment_MembersInjector(
      Provider<DisruptionDetailViewModel.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<DisruptionDetailFragment> create(
      Provider<DisruptionDetailViewModel.Factory> viewModelFactoryProvider) {
    return new DisruptionDetailFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(DisruptionDetailFragment instance) {
    // The field is set only here, so the fragment must be injected before it reads
    // viewModelFactory.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(DisruptionDetailFragment instance, DisruptionDetailViewModel.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}

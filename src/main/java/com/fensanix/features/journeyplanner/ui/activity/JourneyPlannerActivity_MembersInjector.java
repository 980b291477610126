/*
 * Sets JourneyPlannerActivity's viewModelFactory field. The stored provider is asked for a
 * JourneyPlannerViewModel.Factory once per injectMembers call, and the result goes through
 * injectViewModelFactory, a static setter that can also be used directly with a factory already
 * built.
 */
package com.fensanix.features.journeyplanner.ui.activity;

import com.fensanix.features.journeyplanner.ui.viewmodel.JourneyPlannerViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for JourneyPlannerActivity.
 */
public final class JourneyPlannerActivity_MembersInjector implements MembersInjector<JourneyPlannerActivity> {
  private final Provider<JourneyPlannerViewModel.Factory> viewModelFactoryProvider;

  public JourneyPlannerActivity_MembersInjector(
      Provider<JourneyPlannerViewModel.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<JourneyPlannerActivity> create(
      Provider<JourneyPlannerViewModel.Factory> viewModelFactoryProvider) {
    return new JourneyPlannerActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(JourneyPlannerActivity instance) {
    // This is the only field written, so the activity must be injected before it reads
    // viewModelFactory.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(JourneyPlannerActivity instance, JourneyPlannerViewModel.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}

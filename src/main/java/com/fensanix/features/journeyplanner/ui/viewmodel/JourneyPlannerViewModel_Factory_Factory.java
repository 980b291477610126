/*
 * Builds JourneyPlannerViewModel.Factory objects for Dagger from two providers: an application
 * Context and a JourneyRepository. get pulls a value from each provider and hands both to
 * newInstance, so each call yields a new Factory. create and newInstance let callers do the same
 * work without an instance of this class or without providers.
 */
package com.fensanix.features.journeyplanner.ui.viewmodel;

import android.content.Context;

import com.fensanix.features.journeyplanner.api.repository.JourneyRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class JourneyPlannerViewModel_Factory_Factory implements Factory<JourneyPlannerViewModel.Factory> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<JourneyRepository> repositoryProvider;

  public JourneyPlannerViewModel_Factory_Factory(Provider<Context> applicationContextProvider,
      Provider<JourneyRepository> repositoryProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public JourneyPlannerViewModel.Factory get() {
    // Both providers are queried on every call; whether they hand back shared objects depends on
    // how they are scoped.
    return newInstance(applicationContextProvider.get(), repositoryProvider.get());
  }

  public static JourneyPlannerViewModel_Factory_Factory create(
      Provider<Context> applicationContextProvider, Provider<JourneyRepository> repositoryProvider) {
    return new JourneyPlannerViewModel_Factory_Factory(applicationContextProvider, repositoryProvider);
  }

  public static JourneyPlannerViewModel.Factory newInstance(Context applicationContext,
      JourneyRepository repository) {
    return new JourneyPlannerViewModel.Factory(applicationContext, repository);
  }
}

/*
 * Implements Dagger's MembersInjector for JourneyPlannerFragment by writing a view model factory
 * and a MapHelper into its fields. Each of the two providers is held from construction and is
 * asked for a value once per injectMembers call. The static inject methods do a single field write
 * each, so other injection code can set one field without building an injector.
 */
package com.fensanix.features.journeyplanner.ui.fragment;

import com.fensanix.features.journeyplanner.ui.viewmodel.JourneyPlannerViewModel;
import com.fensanix.moose.util.MapHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class JourneyPlannerFragment_MembersInjector implements MembersInjector<JourneyPlannerFragment> {
  // Supplies the JourneyPlannerViewModel.Factory that injectMembers writes into the fragment's
  // viewModelFactory field.
  private final Provider<JourneyPlannerViewModel.Factory> viewModelFactoryProvider;

  private final Provider<MapHelper> mapHelperProvider;

  public JourneyPlannerFragment_MembersInjector(
      Provider<JourneyPlannerViewModel.Factory> viewModelFactoryProvider,
      Provider<MapHelper> mapHelperProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.mapHelperProvider = mapHelperProvider;
  }

  public static MembersInjector<JourneyPlannerFragment> create(
      Provider<JourneyPlannerViewModel.Factory> viewModelFactoryProvider,
      Provider<MapHelper> mapHelperProvider) {
    return new JourneyPlannerFragment_MembersInjector(viewModelFactoryProvider, mapHelperProvider);
  }

  @Override
  public void injectMembers(JourneyPlannerFragment instance) {
    // The factory is written before the map helper, and each Provider.get call happens once per
    // injected fragment.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectMapHelper(instance, mapHelperProvider.get());
  }

  public static void injectViewModelFactory(JourneyPlannerFragment instance,
      JourneyPlannerViewModel.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectMapHelper(JourneyPlannerFragment instance, MapHelper mapHelper) {
    instance.mapHelper = mapHelper;
  }
}

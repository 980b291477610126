/*
 * Implements Dagger's MembersInjector for JourneyPlannerPlanMapFragment by writing a MapHelper and
 * an Otto bus into its public fields. Each provider is kept from construction and is asked for a
 * value once per injectMembers call. The static inject methods each perform a single field write,
 * so they can be called on their own.
 */
package com.fensanix.features.journeyplanner.ui.fragment;

import com.fensanix.moose.util.MapHelper;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class JourneyPlannerPlanMapFragment_MembersInjector implements MembersInjector<JourneyPlannerPlanMapFragment> {
  // Supplies the MapHelper that the fragment uses to load, draw on and clear the map.
  private final Provider<MapHelper> mapHelperProvider;

  private final Provider<Bus> ottoBusProvider;

  public JourneyPlannerPlanMapFragment_MembersInjector(Provider<MapHelper> mapHelperProvider,
      Provider<Bus> ottoBusProvider) {
    this.mapHelperProvider = mapHelperProvider;
    this.ottoBusProvider = ottoBusProvider;
  }

  public static MembersInjector<JourneyPlannerPlanMapFragment> create(
      Provider<MapHelper> mapHelperProvider, Provider<Bus> ottoBusProvider) {
    return new JourneyPlannerPlanMapFragment_MembersInjector(mapHelperProvider, ottoBusProvider);
  }

  @Override
  public void injectMembers(JourneyPlannerPlanMapFragment instance) {
    // The map helper is written before the bus. Both are set before the fragment's onAttach
    // continues, which is where this injection is triggered.
    injectMapHelper(instance, mapHelperProvider.get());
    injectOttoBus(instance, ottoBusProvider.get());
  }

  public static void injectMapHelper(JourneyPlannerPlanMapFragment instance, MapHelper mapHelper) {
    instance.mapHelper = mapHelper;
  }

  public static void injectOttoBus(JourneyPlannerPlanMapFragment instance, Bus ottoBus) {
    instance.ottoBus = ottoBus;
  }
}

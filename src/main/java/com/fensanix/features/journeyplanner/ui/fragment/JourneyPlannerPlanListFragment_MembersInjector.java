/*
 * Implements Dagger's MembersInjector for JourneyPlannerPlanListFragment by writing the Otto bus
 * from its provider into the fragment's public ottoBus field. The provider is asked for a bus once
 * per injectMembers call, and the static injectOttoBus does the single field write.
 */
package com.fensanix.features.journeyplanner.ui.fragment;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class JourneyPlannerPlanListFragment_MembersInjector implements MembersInjector<JourneyPlannerPlanListFragment> {
  private final Provider<Bus> ottoBusProvider;

  public JourneyPlannerPlanListFragment_MembersInjector(Provider<Bus> ottoBusProvider) {
    this.ottoBusProvider = ottoBusProvider;
  }

  public static MembersInjector<JourneyPlannerPlanListFragment> create(
      Provider<Bus> ottoBusProvider) {
    return new JourneyPlannerPlanListFragment_MembersInjector(ottoBusProvider);
  }

  @Override
  public void injectMembers(JourneyPlannerPlanListFragment instance) {
    // One Provider.get per injected fragment, so whether fragments share a bus depends on the
    // provider's scope.
    injectOttoBus(instance, ottoBusProvider.get());
  }

  public static void injectOttoBus(JourneyPlannerPlanListFragment instance, Bus ottoBus) {
    instance.ottoBus = ottoBus;
  }
}

/*
 * Sets the Otto Bus on a JourneyPlannerPlanActivity for Dagger. injectMembers takes one bus from
 * the stored provider and writes it into the public ottoBus field through injectOttoBus.
 */
package com.fensanix.features.journeyplanner.ui.activity;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JourneyPlannerPlanActivity_MembersInjector implements MembersInjector<JourneyPlannerPlanActivity> {
  private final Provider<Bus> ottoBusProvider;

  public JourneyPlannerPlanActivity_MembersInjector(Provider<Bus> ottoBusProvider) {
    this.ottoBusProvider = ottoBusProvider;
  }

  public static MembersInjector<JourneyPlannerPlanActivity> create(Provider<Bus> ottoBusProvider) {
    return new JourneyPlannerPlanActivity_MembersInjector(ottoBusProvider);
  }

  @Override
  public void injectMembers(JourneyPlannerPlanActivity instance) {
    // This has to run before the activity registers on the bus in onResume.
    injectOttoBus(instance, ottoBusProvider.get());
  }

  public static void injectOttoBus(JourneyPlannerPlanActivity instance, Bus ottoBus) {
    instance.ottoBus = ottoBus;
  }
}

/*
 * Fills three fields of a RewardsActivity: the event bus, the location helper and the rewards
 * helper. The values come from providers held since construction. injectMembers reads each
 * provider once per call and hands each value to a static setter. The setters can also be called
 * on their own with values that are already built.
 */
package com.fensanix.features.rewards.ui.activity;

import com.fensanix.events.util.LocationRetrievalHelper;
import com.fensanix.features.rewards.api.helper.RewardsHelper;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RewardsActivity_MembersInjector implements MembersInjector<RewardsActivity> {
  private final Provider<Bus> ottoBusProvider;

  private final Provider<LocationRetrievalHelper> locationRetrievalHelperProvider;

  /**
   * Feeds the activity field named offersHelper, even though the provider yields a RewardsHelper.
   */
  private final Provider<RewardsHelper> offersHelperProvider;

  public RewardsActivity_MembersInjector(Provider<Bus> ottoBusProvider,
      Provider<LocationRetrievalHelper> locationRetrievalHelperProvider,
      Provider<RewardsHelper> offersHelperProvider) {
    this.ottoBusProvider = ottoBusProvider;
    this.locationRetrievalHelperProvider = locationRetrievalHelperProvider;
    this.offersHelperProvider = offersHelperProvider;
  }

  public static MembersInjector<RewardsActivity> create(Provider<Bus> ottoBusProvider,
      Provider<LocationRetrievalHelper> locationRetrievalHelperProvider,
      Provider<RewardsHelper> offersHelperProvider) {
    return new RewardsActivity_MembersInjector(ottoBusProvider, locationRetrievalHelperProvider, offersHelperProvider);
  }

  @Override
  public void injectMembers(RewardsActivity instance) {
    // The order is bus, then location helper, then rewards helper. Each provider's get() runs at
    // this point, so values are fetched when injection happens, not when the injector is created.
    injectOttoBus(instance, ottoBusProvider.get());
    injectLocationRetrievalHelper(instance, locationRetrievalHelperProvider.get());
    injectOffersHelper(instance, offersHelperProvider.get());
  }

  /**
   * Writes straight to the field, so that field must be visible from this package.
   */
  public static void injectOttoBus(RewardsActivity instance, Bus ottoBus) {
    instance.ottoBus = ottoBus;
  }

  public static void injectLocationRetrievalHelper(RewardsActivity instance,
      LocationRetrievalHelper locationRetrievalHelper) {
    instance.locationRetrievalHelper = locationRetrievalHelper;
  }

  public static void injectOffersHelper(RewardsActivity instance, RewardsHelper offersHelper) {
    instance.offersHelper = offersHelper;
  }
}

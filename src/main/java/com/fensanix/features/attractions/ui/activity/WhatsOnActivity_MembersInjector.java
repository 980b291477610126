/*
 * Fills two fields of an already created WhatsOnActivity: the Otto event Bus and the
 * LocationRetrievalHelper. injectMembers takes one value from each stored provider and hands it to
 * the matching static setter. The static setters can also be called on their own to set a single
 * field.
 */
package com.fensanix.features.attractions.ui.activity;

import com.fensanix.events.util.LocationRetrievalHelper;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WhatsOnActivity_MembersInjector implements MembersInjector<WhatsOnActivity> {
  private final Provider<Bus> ottoBusProvider;

  private final Provider<LocationRetrievalHelper> locationRetrievalHelperProvider;

  public WhatsOnActivity_MembersInjector(Provider<Bus> ottoBusProvider,
      Provider<LocationRetrievalHelper> locationRetrievalHelperProvider) {
    this.ottoBusProvider = ottoBusProvider;
    this.locationRetrievalHelperProvider = locationRetrievalHelperProvider;
  }

  public static MembersInjector<WhatsOnActivity> create(Provider<Bus> ottoBusProvider,
      Provider<LocationRetrievalHelper> locationRetrievalHelperProvider) {
    return new WhatsOnActivity_MembersInjector(ottoBusProvider, locationRetrievalHelperProvider);
  }

  @Override
  public void injectMembers(WhatsOnActivity instance) {
    // The bus is set before the location helper. Each call asks both providers again, so repeated
    // injection can hand out new objects unless the providers are scoped.
    injectOttoBus(instance, ottoBusProvider.get());
    injectLocationRetrievalHelper(instance, locationRetrievalHelperProvider.get());
  }

  public static void injectOttoBus(WhatsOnActivity instance, Bus ottoBus) {
    instance.ottoBus = ottoBus;
  }

  public static void injectLocationRetrievalHelper(WhatsOnActivity instance,
      LocationRetrievalHelper locationRetrievalHelper) {
    instance.locationRetrievalHelper = locationRetrievalHelper;
  }
}

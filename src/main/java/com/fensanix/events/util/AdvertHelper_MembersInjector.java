/*
 * Dagger members injector for AdvertHelper's one injected field. Each injectMembers call asks the
 * provider for an AttractionsHelper and hands it to injectAttractionsHelper, which writes the
 * field directly. The field must therefore be reachable from this package.
 */
package com.fensanix.events.util;

import com.fensanix.features.attractions.api.helper.AttractionsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets AdvertHelper.attractionsHelper. It must run before the helper loads attractions.
 */
public final class AdvertHelper_MembersInjector implements MembersInjector<AdvertHelper> {
  private final Provider<AttractionsHelper> attractionsHelperProvider;

  public AdvertHelper_MembersInjector(Provider<AttractionsHelper> attractionsHelperProvider) {
    this.attractionsHelperProvider = attractionsHelperProvider;
  }

  public static MembersInjector<AdvertHelper> create(
      Provider<AttractionsHelper> attractionsHelperProvider) {
    return new AdvertHelper_MembersInjector(attractionsHelperProvider);
  }

  @Override
  public void injectMembers(AdvertHelper instance) {
    injectAttractionsHelper(instance, attractionsHelperProvider.get());
  }

  public static void injectAttractionsHelper(AdvertHelper instance,
      AttractionsHelper attractionsHelper) {
    // Replaces any earlier value of the field.
    instance.attractionsHelper = attractionsHelper;
  }
}

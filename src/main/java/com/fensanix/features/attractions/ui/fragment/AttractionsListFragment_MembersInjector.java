/*
 * Fills the ottoBus and attractionsHelper fields of an existing AttractionsListFragment.
 * injectMembers reads one value from each provider and passes it to the static setters, which
 * write the fields directly and can be called separately.
 */
package com.fensanix.features.attractions.ui.fragment;

import com.fensanix.features.attractions.api.helper.AttractionsHelper;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AttractionsListFragment_MembersInjector implements MembersInjector<AttractionsListFragment> {
  private final Provider<Bus> ottoBusProvider;

  private final Provider<AttractionsHelper> attractionsHelperProvider;

  public AttractionsListFragment_MembersInjector(Provider<Bus> ottoBusProvider,
      Provider<AttractionsHelper> attractionsHelperProvider) {
    this.ottoBusProvider = ottoBusProvider;
    this.attractionsHelperProvider = attractionsHelperProvider;
  }

  public static MembersInjector<AttractionsListFragment> create(Provider<Bus> ottoBusProvider,
      Provider<AttractionsHelper> attractionsHelperProvider) {
    return new AttractionsListFragment_MembersInjector(ottoBusProvider, attractionsHelperProvider);
  }

  @Override
  public void injectMembers(AttractionsListFragment instance) {
    injectOttoBus(instance, ottoBusProvider.get());
    // The bus is set first and the helper second. Nothing here checks either value, so a null from
    // a provider is stored as is.
    injectAttractionsHelper(instance, attractionsHelperProvider.get());
  }

  public static void injectOttoBus(AttractionsListFragment instance, Bus ottoBus) {
    instance.ottoBus = ottoBus;
  }

  public static void injectAttractionsHelper(AttractionsListFragment instance,
      AttractionsHelper attractionsHelper) {
    // Writes the field with no check, so the fragment's field must be reachable from this package.
    instance.attractionsHelper = attractionsHelper;
  }
}

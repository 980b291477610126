/*
 * Fills the stopsHelper field of a StopDeparturesWearableActivity with a StopsHelper taken from
 * its provider, for an activity Dagger did not construct.
 */
package com.fensanix.features.watch.ui.activity;

import com.fensanix.api.helper.StopsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for StopDeparturesWearableActivity.
 */
public final class StopDeparturesWearableActivity_MembersInjector implements MembersInjector<StopDeparturesWearableActivity> {
  private final Provider<StopsHelper> stopsHelperProvider;

  public StopDeparturesWearableActivity_MembersInjector(
      Provider<StopsHelper> stopsHelperProvider) {
    this.stopsHelperProvider = stopsHelperProvider;
  }

  public static MembersInjector<StopDeparturesWearableActivity> create(
      Provider<StopsHelper> stopsHelperProvider) {
    return new StopDeparturesWearableActivity_MembersInjector(stopsHelperProvider);
  }

  @Override
  public void injectMembers(StopDeparturesWearableActivity instance) {
    // The provider is read on each call, so how long the helper lives is decided by its scoping,
    // not by this injector.
    injectStopsHelper(instance, stopsHelperProvider.get());
  }

  /**
   * Static and unchecked: it writes whatever it is given, null included, straight into the
   * activity's field.
   */
  public static void injectStopsHelper(StopDeparturesWearableActivity instance, StopsHelper stopsHelper) {
    instance.stopsHelper = stopsHelper;
  }
}

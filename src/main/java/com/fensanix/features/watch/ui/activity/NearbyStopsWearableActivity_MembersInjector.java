/*
 * Puts a StopsHelper from its provider into the stopsHelper field of a NearbyStopsWearableActivity
 * after the activity has been created.
 */
package com.fensanix.features.watch.ui.activity;

import com.fensanix.api.helper.StopsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for NearbyStopsWearableActivity.
 */
public final class NearbyStopsWearableActivity_MembersInjector implements MembersInjector<NearbyStopsWearableActivity> {
  private final Provider<StopsHelper> stopsHelperProvider;

  public NearbyStopsWearableActivity_MembersInjector(
      Provider<StopsHelper> stopsHelperProvider) {
    this.stopsHelperProvider = stopsHelperProvider;
  }

  public static MembersInjector<NearbyStopsWearableActivity> create(
      Provider<StopsHelper> stopsHelperProvider) {
    return new NearbyStopsWearableActivity_MembersInjector(stopsHelperProvider);
  }

  @Override
  public void injectMembers(NearbyStopsWearableActivity instance) {
    // The value comes from the provider at injection time, not at construction, so each
    // injectMembers call may store a different instance.
    injectStopsHelper(instance, stopsHelperProvider.get());
  }

  /**
   * A plain field assignment with no checks; Dagger component code can call it directly instead of
   * going through injectMembers.
   */
  public static void injectStopsHelper(NearbyStopsWearableActivity instance, StopsHelper stopsHelper) {
    instance.stopsHelper = stopsHelper;
  }
}

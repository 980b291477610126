/*
 * Copies a StopsHelper from its provider into the stopsHelper field of a
 * FavouriteStopsWearableActivity that already exists.
 */
package com.fensanix.features.watch.ui.activity;

import com.fensanix.api.helper.StopsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for FavouriteStopsWearableActivity.
 */
public final class FavouriteStopsWearableActivity_MembersInjector implements MembersInjector<FavouriteStopsWearableActivity> {
  private final Provider<StopsHelper> stopsHelperProvider;

  public FavouriteStopsWearableActivity_MembersInjector(
      Provider<StopsHelper> stopsHelperProvider) {
    this.stopsHelperProvider = stopsHelperProvider;
  }

  public static MembersInjector<FavouriteStopsWearableActivity> create(
      Provider<StopsHelper> stopsHelperProvider) {
    return new FavouriteStopsWearableActivity_MembersInjector(stopsHelperProvider);
  }

  @Override
  public void injectMembers(FavouriteStopsWearableActivity instance) {
    // Each call asks the provider again, so a second call replaces the field with whatever the
    // provider returns that time.
    injectStopsHelper(instance, stopsHelperProvider.get());
  }

  /**
   * Static, so component code can set the field without building an injector; nothing is checked,
   * so a null argument is stored as it is.
   */
  public static void injectStopsHelper(FavouriteStopsWearableActivity instance, StopsHelper stopsHelper) {
    instance.stopsHelper = stopsHelper;
  }
}

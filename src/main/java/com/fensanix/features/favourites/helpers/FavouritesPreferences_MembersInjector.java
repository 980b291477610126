/*
 * Sets the favourites helper and line helper fields on a FavouritesPreferences that has already
 * been constructed. injectMembers pulls one value from each stored provider and passes it to a
 * static setter. FavouritesPreferences_Factory calls those same setters directly right after
 * construction, without going through injectMembers.
 */
package com.fensanix.features.favourites.helpers;

import com.fensanix.features.favourites.api.helper.FavouritesHelper;
import com.fensanix.features.lines.api.helper.LineHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FavouritesPreferences_MembersInjector implements MembersInjector<FavouritesPreferences> {
  private final Provider<FavouritesHelper> favouritesHelperProvider;

  private final Provider<LineHelper> linesApiHelperProvider;

  public FavouritesPreferences_MembersInjector(
      Provider<FavouritesHelper> favouritesHelperProvider,
      Provider<LineHelper> linesApiHelperProvider) {
    this.favouritesHelperProvider = favouritesHelperProvider;
    this.linesApiHelperProvider = linesApiHelperProvider;
  }

  public static MembersInjector<FavouritesPreferences> create(
      Provider<FavouritesHelper> favouritesHelperProvider,
      Provider<LineHelper> linesApiHelperProvider) {
    return new FavouritesPreferences_MembersInjector(favouritesHelperProvider, linesApiHelperProvider);
  }

  @Override
  public void injectMembers(FavouritesPreferences instance) {
    // The favourites helper is assigned first; if its provider throws, linesApiHelper is not set.
    injectFavouritesHelper(instance, favouritesHelperProvider.get());
    injectLinesApiHelper(instance, linesApiHelperProvider.get());
  }

  public static void injectFavouritesHelper(FavouritesPreferences instance,
      FavouritesHelper favouritesHelper) {
    // This is a direct assignment with no copy and no null check.
    instance.favouritesHelper = favouritesHelper;
  }

  public static void injectLinesApiHelper(FavouritesPreferences instance,
      LineHelper linesApiHelper) {
    instance.linesApiHelper = linesApiHelper;
  }
}

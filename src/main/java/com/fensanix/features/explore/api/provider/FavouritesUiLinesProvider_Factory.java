/*
 * Makes a FavouritesUiLinesProvider from a line helper, map preferences and favourites
 * preferences. get asks each provider once, in that order, and then calls newInstance, which runs
 * the constructor, so every get yields a new object; create is a static shortcut for the
 * constructor.
 */
package com.fensanix.features.explore.api.provider;

import com.fensanix.api.preference.MapPreferences;
import com.fensanix.features.favourites.helpers.FavouritesPreferences;
import com.fensanix.features.lines.api.helper.LineHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FavouritesUiLinesProvider_Factory implements Factory<FavouritesUiLinesProvider> {
  private final Provider<LineHelper> linesHelperProvider;

  private final Provider<MapPreferences> mapPrefsProvider;

  private final Provider<FavouritesPreferences> favouritesPrefProvider;

  public FavouritesUiLinesProvider_Factory(Provider<LineHelper> linesHelperProvider,
      Provider<MapPreferences> mapPrefsProvider,
      Provider<FavouritesPreferences> favouritesPrefProvider) {
    this.linesHelperProvider = linesHelperProvider;
    this.mapPrefsProvider = mapPrefsProvider;
    this.favouritesPrefProvider = favouritesPrefProvider;
  }

  /**
   * No result is cached here, so a caller that needs one shared instance must get it from a
   * caching wrapper rather than from this factory.
   */
  @Override
  public FavouritesUiLinesProvider get() {
    return newInstance(linesHelperProvider.get(), mapPrefsProvider.get(), favouritesPrefProvider.get());
  }

  public static FavouritesUiLinesProvider_Factory create(Provider<LineHelper> linesHelperProvider,
      Provider<MapPreferences> mapPrefsProvider,
      Provider<FavouritesPreferences> favouritesPrefProvider) {
    return new FavouritesUiLinesProvider_Factory(linesHelperProvider, mapPrefsProvider, favouritesPrefProvider);
  }

  /**
   * Arguments go to the constructor in the same order: line helper, map preferences, favourites
   * preferences.
   */
  public static FavouritesUiLinesProvider newInstance(LineHelper linesHelper,
      MapPreferences mapPrefs, FavouritesPreferences favouritesPref) {
    return new FavouritesUiLinesProvider(linesHelper, mapPrefs, favouritesPref);
  }
}

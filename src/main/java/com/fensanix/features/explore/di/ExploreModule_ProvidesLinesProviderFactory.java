/*
 * Supplies a LinesProvider through ExploreModule's providesLinesProvider, feeding it a line
 * helper, map preferences and favourites preferences taken from providers. Each get fetches the
 * three inputs again and calls the module method once, and a null result throws instead of being
 * returned. The module object is held directly, not behind a provider, so every call uses the same
 * module.
 */
package com.fensanix.features.explore.di;

import com.fensanix.api.preference.MapPreferences;
import com.fensanix.features.explore.api.provider.LinesProvider;
import com.fensanix.features.favourites.helpers.FavouritesPreferences;
import com.fensanix.features.lines.api.helper.LineHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The inputs are the same three that FavouritesUiLinesProvider_Factory uses, but here the module
 * method, not a constructor, chooses the object returned.
 */
public final class ExploreModule_ProvidesLinesProviderFactory implements Factory<LinesProvider> {
  private final ExploreModule module;

  private final Provider<LineHelper> linesHelperProvider;

  private final Provider<MapPreferences> mapPrefsProvider;

  private final Provider<FavouritesPreferences> favouritesPrefProvider;

  public ExploreModule_ProvidesLinesProviderFactory(ExploreModule module,
      Provider<LineHelper> linesHelperProvider, Provider<MapPreferences> mapPrefsProvider,
      Provider<FavouritesPreferences> favouritesPrefProvider) {
    this.module = module;
    this.linesHelperProvider = linesHelperProvider;
    this.mapPrefsProvider = mapPrefsProvider;
    this.favouritesPrefProvider = favouritesPrefProvider;
  }

  @Override
  public LinesProvider get() {
    return providesLinesProvider(module, linesHelperProvider.get(), mapPrefsProvider.get(), favouritesPrefProvider.get());
  }

  public static ExploreModule_ProvidesLinesProviderFactory create(ExploreModule module,
      Provider<LineHelper> linesHelperProvider, Provider<MapPreferences> mapPrefsProvider,
      Provider<FavouritesPreferences> favouritesPrefProvider) {
    return new ExploreModule_ProvidesLinesProviderFactory(module, linesHelperProvider, mapPrefsProvider, favouritesPrefProvider);
  }

  /**
   * Arguments are passed on in order: line helper, map preferences, favourites preferences.
   */
  public static LinesProvider providesLinesProvider(ExploreModule instance, LineHelper linesHelper,
      MapPreferences mapPrefs, FavouritesPreferences favouritesPref) {
    return Preconditions.checkNotNull(instance.providesLinesProvider(linesHelper, mapPrefs, favouritesPref), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Creates FavouritesPreferences objects in two steps. The constructor receives a context and a
 * user repository, and then a favourites helper and a line helper are set as fields through the
 * static setters of FavouritesPreferences_MembersInjector. Each get() builds and returns a new,
 * fully populated instance.
 */
package com.fensanix.features.favourites.helpers;

import android.content.Context;

import com.fensanix.api.repository.UserRepository;
import com.fensanix.features.favourites.api.helper.FavouritesHelper;
import com.fensanix.features.lines.api.helper.LineHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FavouritesPreferences_Factory implements Factory<FavouritesPreferences> {
  private final Provider<Context> contextProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<FavouritesHelper> favouritesHelperProvider;

  private final Provider<LineHelper> linesApiHelperProvider;

  public FavouritesPreferences_Factory(Provider<Context> contextProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<FavouritesHelper> favouritesHelperProvider,
      Provider<LineHelper> linesApiHelperProvider) {
    this.contextProvider = contextProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.favouritesHelperProvider = favouritesHelperProvider;
    this.linesApiHelperProvider = linesApiHelperProvider;
  }

  @Override
  public FavouritesPreferences get() {
    // The constructor runs before the two helper fields are assigned below, so code inside it
    // cannot use values from favouritesHelperProvider or linesApiHelperProvider.
    FavouritesPreferences instance = newInstance(contextProvider.get(), userRepositoryProvider.get());
    FavouritesPreferences_MembersInjector.injectFavouritesHelper(instance, favouritesHelperProvider.get());
    FavouritesPreferences_MembersInjector.injectLinesApiHelper(instance, linesApiHelperProvider.get());
    return instance;
  }

  /**
   * Providers are stored without checks; a null one fails only when get() dereferences it.
   */
  public static FavouritesPreferences_Factory create(Provider<Context> contextProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<FavouritesHelper> favouritesHelperProvider,
      Provider<LineHelper> linesApiHelperProvider) {
    return new FavouritesPreferences_Factory(contextProvider, userRepositoryProvider, favouritesHelperProvider, linesApiHelperProvider);
  }

  /**
   * Builds only the constructor part, so a caller of newInstance gets an object whose helper
   * fields this factory has not set.
   */
  public static FavouritesPreferences newInstance(Context context,
      UserRepository userRepository) {
    return new FavouritesPreferences(context, userRepository);
  }
}

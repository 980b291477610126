/*
 * Supplies FavouritesPreferences for injection by pulling a Context and a UserRepository from
 * their providers and passing both to MooseModule.provideFavouritesPreferences, which may not
 * return null.
 */
package com.fensanix.moose.di;

import android.content.Context;

import com.fensanix.api.repository.UserRepository;
import com.fensanix.features.favourites.helpers.FavouritesPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MooseModule_ProvideFavouritesPreferencesFactory implements Factory<FavouritesPreferences> {
  private final MooseModule module;

  private final Provider<Context> contextProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public MooseModule_ProvideFavouritesPreferencesFactory(MooseModule module,
      Provider<Context> contextProvider, Provider<UserRepository> userRepositoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public FavouritesPreferences get() {
    // Both providers are queried on every call, context first. This class keeps no instance, so
    // any reuse comes from the providers or the module.
    return provideFavouritesPreferences(module, contextProvider.get(), userRepositoryProvider.get());
  }

  /**
   * Same as the constructor; holds the providers without resolving them.
   */
  public static MooseModule_ProvideFavouritesPreferencesFactory create(MooseModule module,
      Provider<Context> contextProvider, Provider<UserRepository> userRepositoryProvider) {
    return new MooseModule_ProvideFavouritesPreferencesFactory(module, contextProvider, userRepositoryProvider);
  }

  /**
   * Static path that takes ready values; a null from the module throws NullPointerException with
   * the fixed message.
   */
  public static FavouritesPreferences provideFavouritesPreferences(MooseModule instance,
      Context context, UserRepository userRepository) {
    return Preconditions.checkNotNull(instance.provideFavouritesPreferences(context, userRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}

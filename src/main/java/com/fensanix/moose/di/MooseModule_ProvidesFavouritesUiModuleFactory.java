/*
 * Supplies a FavouritesUiModule on each get() by passing a Context from its provider to
 * MooseModule.providesFavouritesUiModule.
 */
package com.fensanix.moose.di;

import android.content.Context;

import com.fensanix.features.favourites.di.FavouritesUiModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MooseModule_ProvidesFavouritesUiModuleFactory implements Factory<FavouritesUiModule> {
  private final MooseModule module;

  private final Provider<Context> contextProvider;

  public MooseModule_ProvidesFavouritesUiModuleFactory(MooseModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FavouritesUiModule get() {
    // Asks the provider and the module again on every call; nothing is kept here.
    return providesFavouritesUiModule(module, contextProvider.get());
  }

  public static MooseModule_ProvidesFavouritesUiModuleFactory create(MooseModule module,
      Provider<Context> contextProvider) {
    return new MooseModule_ProvidesFavouritesUiModuleFactory(module, contextProvider);
  }

  /**
   * A null from the module throws NullPointerException instead of being returned.
   */
  public static FavouritesUiModule providesFavouritesUiModule(MooseModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.providesFavouritesUiModule(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

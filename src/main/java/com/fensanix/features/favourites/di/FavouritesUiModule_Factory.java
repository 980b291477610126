/*
 * Builds a FavouritesUiModule from a Context. get() fetches the context from its provider and
 * passes it to newInstance, which calls the constructor, so every get() returns a new module.
 */
package com.fensanix.features.favourites.di;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FavouritesUiModule_Factory implements Factory<FavouritesUiModule> {
  private final Provider<Context> contextProvider;

  public FavouritesUiModule_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FavouritesUiModule get() {
    return newInstance(contextProvider.get());
  }

  public static FavouritesUiModule_Factory create(Provider<Context> contextProvider) {
    return new FavouritesUiModule_Factory(contextProvider);
  }

  /**
   * Takes the context directly and can be used without any provider.
   */
  public static FavouritesUiModule newInstance(Context context) {
    return new FavouritesUiModule(context);
  }
}

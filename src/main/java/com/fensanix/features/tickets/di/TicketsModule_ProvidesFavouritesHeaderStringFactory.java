/*
 * Supplies the favourites header String to Dagger. It calls providesFavouritesHeaderString on the
 * stored TicketsModule, using a Context fetched from the provider on each get.
 */
package com.fensanix.features.tickets.di;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TicketsModule_ProvidesFavouritesHeaderStringFactory implements Factory<String> {
  private final TicketsModule module;

  private final Provider<Context> contextProvider;

  public TicketsModule_ProvidesFavouritesHeaderStringFactory(TicketsModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    return providesFavouritesHeaderString(module, contextProvider.get());
  }

  public static TicketsModule_ProvidesFavouritesHeaderStringFactory create(TicketsModule module,
      Provider<Context> contextProvider) {
    return new TicketsModule_ProvidesFavouritesHeaderStringFactory(module, contextProvider);
  }

  public static String providesFavouritesHeaderString(TicketsModule instance, Context context) {
    // The module's result is returned as is, with no null check in this factory, so the caller
    // receives whatever the module produces.
    return instance.providesFavouritesHeaderString(context);
  }
}

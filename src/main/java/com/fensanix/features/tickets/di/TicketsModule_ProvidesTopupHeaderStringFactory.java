/*
 * Supplies the top-up header String to Dagger. It calls providesTopupHeaderString on the stored
 * TicketsModule with a Context taken from the provider each time get runs.
 */
package com.fensanix.features.tickets.di;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TicketsModule_ProvidesTopupHeaderStringFactory implements Factory<String> {
  private final TicketsModule module;

  private final Provider<Context> contextProvider;

  public TicketsModule_ProvidesTopupHeaderStringFactory(TicketsModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    return providesTopupHeaderString(module, contextProvider.get());
  }

  public static TicketsModule_ProvidesTopupHeaderStringFactory create(TicketsModule module,
      Provider<Context> contextProvider) {
    return new TicketsModule_ProvidesTopupHeaderStringFactory(module, contextProvider);
  }

  public static String providesTopupHeaderString(TicketsModule instance, Context context) {
    // The String from the module passes straight through; this factory adds no null check, so the
    // caller gets exactly what the module returns.
    return instance.providesTopupHeaderString(context);
  }
}

/*
 * Builds TicketsUiModule objects for Dagger. Each get fetches a Context from the stored provider
 * and passes it to newInstance, which constructs a new module.
 */
package com.fensanix.features.tickets.di;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TicketsUiModule_Factory implements Factory<TicketsUiModule> {
  private final Provider<Context> contextProvider;

  public TicketsUiModule_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TicketsUiModule get() {
    // The provider is queried on every call, and each call yields a separate TicketsUiModule.
    return newInstance(contextProvider.get());
  }

  public static TicketsUiModule_Factory create(Provider<Context> contextProvider) {
    return new TicketsUiModule_Factory(contextProvider);
  }

  public static TicketsUiModule newInstance(Context context) {
    return new TicketsUiModule(context);
  }
}

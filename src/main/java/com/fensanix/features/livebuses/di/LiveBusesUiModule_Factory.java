/*
 * Dagger factory that builds a LiveBusesUiModule from a Context. It resolves the Context from its
 * provider on each get() and passes it to the module's constructor through the static newInstance.
 */
package com.fensanix.features.livebuses.di;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LiveBusesUiModule_Factory implements Factory<LiveBusesUiModule> {
  private final Provider<Context> contextProvider;

  public LiveBusesUiModule_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LiveBusesUiModule get() {
    // Every call builds a new module instance with the Context resolved at that moment.
    return newInstance(contextProvider.get());
  }

  public static LiveBusesUiModule_Factory create(Provider<Context> contextProvider) {
    return new LiveBusesUiModule_Factory(contextProvider);
  }

  public static LiveBusesUiModule newInstance(Context context) {
    return new LiveBusesUiModule(context);
  }
}

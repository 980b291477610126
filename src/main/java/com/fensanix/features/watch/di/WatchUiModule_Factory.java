/*
 * Builds WatchUiModule objects for the dependency graph by taking a Context from the provider on
 * each call and passing it to the module's constructor.
 */
package com.fensanix.features.watch.di;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WatchUiModule_Factory implements Factory<WatchUiModule> {
  private final Provider<Context> contextProvider;

  public WatchUiModule_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * Returns a fresh module on every call, because this factory caches no instance.
   */
  @Override
  public WatchUiModule get() {
    return newInstance(contextProvider.get());
  }

  public static WatchUiModule_Factory create(Provider<Context> contextProvider) {
    return new WatchUiModule_Factory(contextProvider);
  }

  public static WatchUiModule newInstance(Context context) {
    return new WatchUiModule(context);
  }
}

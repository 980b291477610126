/*
 * Builds LinesUiModule instances for Dagger from a Context provider. get() asks the provider for a
 * Context each time and passes it to newInstance, which calls the LinesUiModule constructor, so
 * every get() yields a new module.
 */
package com.fensanix.features.lines.di;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LinesUiModule_Factory implements Factory<LinesUiModule> {
  private final Provider<Context> contextProvider;

  public LinesUiModule_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LinesUiModule get() {
    return newInstance(contextProvider.get());
  }

  public static LinesUiModule_Factory create(Provider<Context> contextProvider) {
    return new LinesUiModule_Factory(contextProvider);
  }

  /**
   * Lets callers that already hold a Context build the module without going through a provider.
   */
  public static LinesUiModule newInstance(Context context) {
    return new LinesUiModule(context);
  }
}

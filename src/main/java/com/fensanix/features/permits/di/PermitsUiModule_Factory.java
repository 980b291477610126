/*
 * Supplies PermitsUiModule objects through Dagger's Factory interface: get() reads a Context from
 * the stored provider and passes it to newInstance, which calls the PermitsUiModule constructor.
 */
package com.fensanix.features.permits.di;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PermitsUiModule_Factory implements Factory<PermitsUiModule> {
  private final Provider<Context> contextProvider;

  public PermitsUiModule_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PermitsUiModule get() {
    // The provider is read again and a new module is built on each call.
    return newInstance(contextProvider.get());
  }

  public static PermitsUiModule_Factory create(Provider<Context> contextProvider) {
    return new PermitsUiModule_Factory(contextProvider);
  }

  public static PermitsUiModule newInstance(Context context) {
    return new PermitsUiModule(context);
  }
}

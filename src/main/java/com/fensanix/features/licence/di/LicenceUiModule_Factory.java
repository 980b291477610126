/*
 * Supplies LicenceUiModule instances for Dagger by taking a Context from its provider and passing
 * it to the module constructor.
 */
package com.fensanix.features.licence.di;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LicenceUiModule_Factory implements Factory<LicenceUiModule> {
  private final Provider<Context> contextProvider;

  public LicenceUiModule_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LicenceUiModule get() {
    // Nothing is cached: each get queries the provider again and constructs a new LicenceUiModule.
    return newInstance(contextProvider.get());
  }

  public static LicenceUiModule_Factory create(Provider<Context> contextProvider) {
    return new LicenceUiModule_Factory(contextProvider);
  }

  public static LicenceUiModule newInstance(Context context) {
    return new LicenceUiModule(context);
  }
}

/*
 * Supplies VerificationUiModule instances to Dagger, building each one from the Context that
 * contextProvider returns at the moment get is called.
 */
package com.fensanix.features.verification.di;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VerificationUiModule_Factory implements Factory<VerificationUiModule> {
  private final Provider<Context> contextProvider;

  public VerificationUiModule_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public VerificationUiModule get() {
    // Every call makes a new module, because nothing here caches it.
    return newInstance(contextProvider.get());
  }

  public static VerificationUiModule_Factory create(Provider<Context> contextProvider) {
    return new VerificationUiModule_Factory(contextProvider);
  }

  public static VerificationUiModule newInstance(Context context) {
    return new VerificationUiModule(context);
  }
}

/*
 * Builds WhatsNewUiModule objects by taking a Context from the stored provider each time get is
 * called and handing it to the module's constructor.
 */
package com.fensanix.features.whatsnew.di;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WhatsNewUiModule_Factory implements Factory<WhatsNewUiModule> {
  private final Provider<Context> contextProvider;

  public WhatsNewUiModule_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * No instance is kept, so each call yields a new module and reads the provider again.
   */
  @Override
  public WhatsNewUiModule get() {
    return newInstance(contextProvider.get());
  }

  public static WhatsNewUiModule_Factory create(Provider<Context> contextProvider) {
    return new WhatsNewUiModule_Factory(contextProvider);
  }

  public static WhatsNewUiModule newInstance(Context context) {
    return new WhatsNewUiModule(context);
  }
}

/*
 * Dagger factory that builds an AboutUiModule from a Context. get pulls a Context from the stored
 * provider on every call and passes it to newInstance, so each call creates a new module; create
 * only wraps the provider.
 */
package com.fensanix.features.about.di;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/** A {@link Factory} for {@link AboutUiModule}. */
public final class AboutUiModule_Factory implements Factory<AboutUiModule> {
  private final Provider<Context> contextProvider;

  public AboutUiModule_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AboutUiModule get() {
    return newInstance(contextProvider.get());
  }

  public static AboutUiModule_Factory create(Provider<Context> contextProvider) {
    return new AboutUiModule_Factory(contextProvider);
  }

  public static AboutUiModule newInstance(Context context) {
    return new AboutUiModule(context);
  }
}

/*
 * Creates PromptsPreferences for Dagger. Each get call fetches a Context from the held Provider
 * and constructs a new object through newInstance, which calls the constructor directly. The
 * static create method builds a factory around a provider.
 */
package com.fensanix.api.preference;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PromptsPreferences_Factory implements Factory<PromptsPreferences> {
  private final Provider<Context> contextProvider;

  public PromptsPreferences_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PromptsPreferences get() {
    return newInstance(contextProvider.get());
  }

  public static PromptsPreferences_Factory create(Provider<Context> contextProvider) {
    return new PromptsPreferences_Factory(contextProvider);
  }

  /** Proxies {@link PromptsPreferences#PromptsPreferences(Context)}. */
  public static PromptsPreferences newInstance(Context context) {
    return new PromptsPreferences(context);
  }
}

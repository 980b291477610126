/*
 * Supplies PromptsPreferences for dependency injection: each get() takes a Context from the
 * provider and builds a new PromptsPreferences through newInstance.
 */
package com.fensanix.puffin.util;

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

  /**
   * Static wrapper so callers can build the object straight from a Context.
   */
  public static PromptsPreferences newInstance(Context context) {
    return new PromptsPreferences(context);
  }
}

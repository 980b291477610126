/*
 * Dagger factory for MapPreferences. get takes a Context from the provider on each call and passes
 * it to newInstance, which builds a new MapPreferences every time; create stores the provider
 * without calling it.
 */
package com.fensanix.api.preference;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapPreferences_Factory implements Factory<MapPreferences> {
  private final Provider<Context> contextProvider;

  public MapPreferences_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MapPreferences get() {
    return newInstance(contextProvider.get());
  }

  public static MapPreferences_Factory create(Provider<Context> contextProvider) {
    return new MapPreferences_Factory(contextProvider);
  }

  /** Proxies {@link MapPreferences#MapPreferences(Context)}. */
  public static MapPreferences newInstance(Context context) {
    return new MapPreferences(context);
  }
}

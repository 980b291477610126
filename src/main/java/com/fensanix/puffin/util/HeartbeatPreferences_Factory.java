/*
 * Supplies HeartbeatPreferences for dependency injection: get() takes a Context from the provider
 * and calls newInstance, which constructs a new object on each call.
 */
package com.fensanix.puffin.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HeartbeatPreferences_Factory implements Factory<HeartbeatPreferences> {
  private final Provider<Context> contextProvider;

  public HeartbeatPreferences_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public HeartbeatPreferences get() {
    return newInstance(contextProvider.get());
  }

  /**
   * create and the public constructor are two equivalent ways to build this factory.
   */
  public static HeartbeatPreferences_Factory create(Provider<Context> contextProvider) {
    return new HeartbeatPreferences_Factory(contextProvider);
  }

  public static HeartbeatPreferences newInstance(Context context) {
    return new HeartbeatPreferences(context);
  }
}

/*
 * Supplies OAuthTokenPreference instances through Dagger. get takes a Context from the stored
 * Provider each time and passes it to newInstance, which runs the constructor, so no instance is
 * cached here. create builds the factory around a given provider.
 */
package com.fensanix.api.preference;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OAuthTokenPreference_Factory implements Factory<OAuthTokenPreference> {
  private final Provider<Context> contextProvider;

  public OAuthTokenPreference_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public OAuthTokenPreference get() {
    return newInstance(contextProvider.get());
  }

  public static OAuthTokenPreference_Factory create(Provider<Context> contextProvider) {
    return new OAuthTokenPreference_Factory(contextProvider);
  }

  /** Proxies {@link OAuthTokenPreference#OAuthTokenPreference(Context)}. */
  public static OAuthTokenPreference newInstance(Context context) {
    return new OAuthTokenPreference(context);
  }
}

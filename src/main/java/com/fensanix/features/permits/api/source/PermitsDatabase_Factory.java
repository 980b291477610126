/*
 * Supplies PermitsDatabase objects through Dagger's Factory interface. get() reads a Context from
 * its provider and calls the PermitsDatabase constructor through newInstance, so each call builds
 * a new helper rather than using PermitsDatabase.getInstance.
 */
package com.fensanix.features.permits.api.source;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PermitsDatabase_Factory implements Factory<PermitsDatabase> {
  private final Provider<Context> contextProvider;

  public PermitsDatabase_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PermitsDatabase get() {
    return newInstance(contextProvider.get());
  }

  public static PermitsDatabase_Factory create(Provider<Context> contextProvider) {
    return new PermitsDatabase_Factory(contextProvider);
  }

  public static PermitsDatabase newInstance(Context context) {
    return new PermitsDatabase(context);
  }
}

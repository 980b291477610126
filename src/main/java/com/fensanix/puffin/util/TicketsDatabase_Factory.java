/*
 * Supplies TicketsDatabase instances to Dagger. get() pulls a Context from the provider on each
 * call and passes it to the constructor, so every call builds a new TicketsDatabase.
 */
package com.fensanix.puffin.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TicketsDatabase_Factory implements Factory<TicketsDatabase> {
  private final Provider<Context> contextProvider;

  public TicketsDatabase_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TicketsDatabase get() {
    return newInstance(contextProvider.get());
  }

  public static TicketsDatabase_Factory create(Provider<Context> contextProvider) {
    return new TicketsDatabase_Factory(contextProvider);
  }

  public static TicketsDatabase newInstance(Context context) {
    return new TicketsDatabase(context);
  }
}

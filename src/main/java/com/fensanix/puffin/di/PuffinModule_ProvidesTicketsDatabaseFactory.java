/*
 * Supplies a TicketsDatabase to Dagger by taking a Context from the injected provider and passing
 * it to the module's providesTicketsDatabase method.
 */
package com.fensanix.puffin.di;

import android.content.Context;

import com.fensanix.puffin.util.TicketsDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PuffinModule_ProvidesTicketsDatabaseFactory implements Factory<TicketsDatabase> {
  private final PuffinModule module;

  private final Provider<Context> contextProvider;

  public PuffinModule_ProvidesTicketsDatabaseFactory(PuffinModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Each call reads a Context and runs the module method again; nothing is cached in this factory.
   */
  @Override
  public TicketsDatabase get() {
    return providesTicketsDatabase(module, contextProvider.get());
  }

  public static PuffinModule_ProvidesTicketsDatabaseFactory create(PuffinModule module,
      Provider<Context> contextProvider) {
    return new PuffinModule_ProvidesTicketsDatabaseFactory(module, contextProvider);
  }

  /**
   * A null database from the module raises NullPointerException here with the message below, so
   * callers never receive null.
   */
  public static TicketsDatabase providesTicketsDatabase(PuffinModule instance, Context context) {
    return Preconditions.checkNotNull(instance.providesTicketsDatabase(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

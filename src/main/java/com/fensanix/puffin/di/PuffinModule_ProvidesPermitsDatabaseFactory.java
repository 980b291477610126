/*
 * Supplies a PermitsDatabase to Dagger by taking a Context from the injected provider and passing
 * it to the module's providesPermitsDatabase method.
 */
package com.fensanix.puffin.di;

import android.content.Context;

import com.fensanix.features.permits.api.source.PermitsDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PuffinModule_ProvidesPermitsDatabaseFactory implements Factory<PermitsDatabase> {
  private final PuffinModule module;

  private final Provider<Context> contextProvider;

  public PuffinModule_ProvidesPermitsDatabaseFactory(PuffinModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Each call reads a Context and runs the module method again; this factory holds no database
   * instance of its own.
   */
  @Override
  public PermitsDatabase get() {
    return providesPermitsDatabase(module, contextProvider.get());
  }

  public static PuffinModule_ProvidesPermitsDatabaseFactory create(PuffinModule module,
      Provider<Context> contextProvider) {
    return new PuffinModule_ProvidesPermitsDatabaseFactory(module, contextProvider);
  }

  /**
   * Callers holding a Context can use this directly; a null database from the module throws
   * NullPointerException with the message below.
   */
  public static PermitsDatabase providesPermitsDatabase(PuffinModule instance, Context context) {
    return Preconditions.checkNotNull(instance.providesPermitsDatabase(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

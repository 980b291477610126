/*
 * Builds the local DisruptionsDataSource from a Context by calling
 * MooseModule.providesDisruptionsLocalDataSource on every get().
 */
package com.fensanix.moose.di;

import android.content.Context;

import com.fensanix.features.disruptions.api.source.DisruptionsDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Yields the same DisruptionsDataSource type as the API factory, so only the module method called
 * tells local from remote.
 */
public final class MooseModule_ProvidesDisruptionsLocalDataSourceFactory implements Factory<DisruptionsDataSource> {
  private final MooseModule module;

  private final Provider<Context> contextProvider;

  public MooseModule_ProvidesDisruptionsLocalDataSourceFactory(MooseModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DisruptionsDataSource get() {
    // Resolves the Context anew on each call; nothing is cached in this class.
    return providesDisruptionsLocalDataSource(module, contextProvider.get());
  }

  public static MooseModule_ProvidesDisruptionsLocalDataSourceFactory create(MooseModule module,
      Provider<Context> contextProvider) {
    return new MooseModule_ProvidesDisruptionsLocalDataSourceFactory(module, contextProvider);
  }

  /**
   * A null from the module throws NullPointerException instead of being returned.
   */
  public static DisruptionsDataSource providesDisruptionsLocalDataSource(MooseModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.providesDisruptionsLocalDataSource(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

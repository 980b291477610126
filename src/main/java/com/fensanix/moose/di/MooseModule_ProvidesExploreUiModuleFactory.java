/*
 * Supplies an ExploreUiModule on each get() by passing a Context from its provider to
 * MooseModule.providesExploreUiModule.
 */
package com.fensanix.moose.di;

import android.content.Context;

import com.fensanix.features.explore.di.ExploreUiModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MooseModule_ProvidesExploreUiModuleFactory implements Factory<ExploreUiModule> {
  private final MooseModule module;

  private final Provider<Context> contextProvider;

  public MooseModule_ProvidesExploreUiModuleFactory(MooseModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ExploreUiModule get() {
    // No caching here; each call resolves the Context and calls the module again.
    return providesExploreUiModule(module, contextProvider.get());
  }

  public static MooseModule_ProvidesExploreUiModuleFactory create(MooseModule module,
      Provider<Context> contextProvider) {
    return new MooseModule_ProvidesExploreUiModuleFactory(module, contextProvider);
  }

  /**
   * A null from the module is rejected with a NullPointerException carrying the fixed message.
   */
  public static ExploreUiModule providesExploreUiModule(MooseModule instance, Context context) {
    return Preconditions.checkNotNull(instance.providesExploreUiModule(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

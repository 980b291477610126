/*
 * Supplies a DisruptionsUiModule on each get() by passing a Context from its provider to
 * MooseModule.providesDisruptionsUiModule.
 */
package com.fensanix.moose.di;

import android.content.Context;

import com.fensanix.features.disruptions.di.DisruptionsUiModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MooseModule_ProvidesDisruptionsUiModuleFactory implements Factory<DisruptionsUiModule> {
  private final MooseModule module;

  private final Provider<Context> contextProvider;

  public MooseModule_ProvidesDisruptionsUiModuleFactory(MooseModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DisruptionsUiModule get() {
    // Queries the provider on every call; this class keeps no instance.
    return providesDisruptionsUiModule(module, contextProvider.get());
  }

  public static MooseModule_ProvidesDisruptionsUiModuleFactory create(MooseModule module,
      Provider<Context> contextProvider) {
    return new MooseModule_ProvidesDisruptionsUiModuleFactory(module, contextProvider);
  }

  /**
   * Static path for callers holding a Context already; a null from the module throws
   * NullPointerException.
   */
  public static DisruptionsUiModule providesDisruptionsUiModule(MooseModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.providesDisruptionsUiModule(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

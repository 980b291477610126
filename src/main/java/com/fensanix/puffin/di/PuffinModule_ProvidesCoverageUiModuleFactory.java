/*
 * Supplies a CoverageUiModule to Dagger by taking a Context from the injected provider and passing
 * it to the module's providesCoverageUiModule method.
 */
package com.fensanix.puffin.di;

import android.content.Context;

import com.fensanix.features.coverage.di.CoverageUiModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PuffinModule_ProvidesCoverageUiModuleFactory implements Factory<CoverageUiModule> {
  private final PuffinModule module;

  private final Provider<Context> contextProvider;

  public PuffinModule_ProvidesCoverageUiModuleFactory(PuffinModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Each call reads a Context and repeats the module call; this class keeps no instance between
   * calls.
   */
  @Override
  public CoverageUiModule get() {
    return providesCoverageUiModule(module, contextProvider.get());
  }

  public static PuffinModule_ProvidesCoverageUiModuleFactory create(PuffinModule module,
      Provider<Context> contextProvider) {
    return new PuffinModule_ProvidesCoverageUiModuleFactory(module, contextProvider);
  }

  /**
   * Usable without a factory when a Context is at hand; a null from the module throws
   * NullPointerException with the message below.
   */
  public static CoverageUiModule providesCoverageUiModule(PuffinModule instance, Context context) {
    return Preconditions.checkNotNull(instance.providesCoverageUiModule(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

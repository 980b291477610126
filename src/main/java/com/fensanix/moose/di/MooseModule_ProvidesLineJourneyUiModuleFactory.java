/*
 * Supplies a LineJourneyUiModule on each get() by passing a Context from its provider to
 * MooseModule.providesLineJourneyUiModule.
 */
package com.fensanix.moose.di;

import android.content.Context;

import com.fensanix.features.linejourney.di.LineJourneyUiModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MooseModule_ProvidesLineJourneyUiModuleFactory implements Factory<LineJourneyUiModule> {
  private final MooseModule module;

  private final Provider<Context> contextProvider;

  public MooseModule_ProvidesLineJourneyUiModuleFactory(MooseModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LineJourneyUiModule get() {
    // No instance is stored here; every call goes through the provider and the module.
    return providesLineJourneyUiModule(module, contextProvider.get());
  }

  public static MooseModule_ProvidesLineJourneyUiModuleFactory create(MooseModule module,
      Provider<Context> contextProvider) {
    return new MooseModule_ProvidesLineJourneyUiModuleFactory(module, contextProvider);
  }

  /**
   * A null from the module is turned into a NullPointerException with the fixed message.
   */
  public static LineJourneyUiModule providesLineJourneyUiModule(MooseModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.providesLineJourneyUiModule(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies a JourneyPlannerUiModule on each get() by passing a Context from its provider to
 * MooseModule.providesJourneyPlannerUiModule.
 */
package com.fensanix.moose.di;

import android.content.Context;

import com.fensanix.features.journeyplanner.di.JourneyPlannerUiModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MooseModule_ProvidesJourneyPlannerUiModuleFactory implements Factory<JourneyPlannerUiModule> {
  private final MooseModule module;

  private final Provider<Context> contextProvider;

  public MooseModule_ProvidesJourneyPlannerUiModuleFactory(MooseModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public JourneyPlannerUiModule get() {
    // Each call resolves the Context and calls the module again, with no caching in this class.
    return providesJourneyPlannerUiModule(module, contextProvider.get());
  }

  public static MooseModule_ProvidesJourneyPlannerUiModuleFactory create(MooseModule module,
      Provider<Context> contextProvider) {
    return new MooseModule_ProvidesJourneyPlannerUiModuleFactory(module, contextProvider);
  }

  /**
   * For callers with a Context in hand; a null module result throws NullPointerException.
   */
  public static JourneyPlannerUiModule providesJourneyPlannerUiModule(MooseModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.providesJourneyPlannerUiModule(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

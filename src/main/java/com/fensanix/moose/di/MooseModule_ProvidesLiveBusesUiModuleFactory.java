/*
 * Supplies the LiveBusesUiModule to the dependency graph by passing a Context from its provider to
 * the module's providesLiveBusesUiModule. The constructor and create only keep the module and
 * provider; no Context is requested and no module method runs until get() is called.
 */
package com.fensanix.moose.di;

import android.content.Context;

import com.fensanix.features.livebuses.di.LiveBusesUiModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Delegates to MooseModule for LiveBusesUiModule. Each get() resolves the context again and
 * creates a new result.
 */
public final class MooseModule_ProvidesLiveBusesUiModuleFactory implements Factory<LiveBusesUiModule> {
  private final MooseModule module;

  private final Provider<Context> contextProvider;

  public MooseModule_ProvidesLiveBusesUiModuleFactory(MooseModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LiveBusesUiModule get() {
    return providesLiveBusesUiModule(module, contextProvider.get());
  }

  public static MooseModule_ProvidesLiveBusesUiModuleFactory create(MooseModule module,
      Provider<Context> contextProvider) {
    return new MooseModule_ProvidesLiveBusesUiModuleFactory(module, contextProvider);
  }

  public static LiveBusesUiModule providesLiveBusesUiModule(MooseModule instance, Context context) {
    // Static, so a caller that already holds a Context can get the checked result without a
    // provider. A null from the module throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providesLiveBusesUiModule(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

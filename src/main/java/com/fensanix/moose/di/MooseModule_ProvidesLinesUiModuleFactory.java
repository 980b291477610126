/*
 * Supplies the LinesUiModule: get() asks its provider for a Context and passes it to the module's
 * providesLinesUiModule. The result goes through the null check below before it is returned.
 */
package com.fensanix.moose.di;

import android.content.Context;

import com.fensanix.features.lines.di.LinesUiModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Delegates to MooseModule for LinesUiModule. Each get() resolves the context again and creates
 * a new result.
 */
public final class MooseModule_ProvidesLinesUiModuleFactory implements Factory<LinesUiModule> {
  private final MooseModule module;

  private final Provider<Context> contextProvider;

  public MooseModule_ProvidesLinesUiModuleFactory(MooseModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LinesUiModule get() {
    // The Context is requested before the module method runs, so an error in the context binding
    // surfaces from this call rather than from the module.
    return providesLinesUiModule(module, contextProvider.get());
  }

  public static MooseModule_ProvidesLinesUiModuleFactory create(MooseModule module,
      Provider<Context> contextProvider) {
    return new MooseModule_ProvidesLinesUiModuleFactory(module, contextProvider);
  }

  public static LinesUiModule providesLinesUiModule(MooseModule instance, Context context) {
    // checkNotNull turns a null module result into a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.providesLinesUiModule(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

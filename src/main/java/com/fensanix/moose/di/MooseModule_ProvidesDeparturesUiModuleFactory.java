/*
 * Supplies a DeparturesUiModule on each get() by taking a Context from its provider and handing it
 * to MooseModule.providesDeparturesUiModule.
 */
package com.fensanix.moose.di;

import android.content.Context;

import com.fensanix.features.departureboard.di.DeparturesUiModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MooseModule_ProvidesDeparturesUiModuleFactory implements Factory<DeparturesUiModule> {
  private final MooseModule module;

  private final Provider<Context> contextProvider;

  public MooseModule_ProvidesDeparturesUiModuleFactory(MooseModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DeparturesUiModule get() {
    // Nothing is cached here; each call asks the provider and the module again.
    return providesDeparturesUiModule(module, contextProvider.get());
  }

  public static MooseModule_ProvidesDeparturesUiModuleFactory create(MooseModule module,
      Provider<Context> contextProvider) {
    return new MooseModule_ProvidesDeparturesUiModuleFactory(module, contextProvider);
  }

  /**
   * Usable without providers; a null result from the module throws NullPointerException carrying
   * the fixed message.
   */
  public static DeparturesUiModule providesDeparturesUiModule(MooseModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.providesDeparturesUiModule(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

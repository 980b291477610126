/*
 * Supplies SearchUiModule to the dependency graph. get() asks the context provider for a Context
 * and hands it, with the stored module, to the static providesSearchUiModule. That static method
 * can also be called directly with an existing module and context, bypassing both providers.
 */
package com.fensanix.moose.di;

import android.content.Context;

import com.fensanix.features.search.di.SearchUiModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Delegates to MooseModule for SearchUiModule. Each get() resolves the context again and creates
 * a new result.
 */
public final class MooseModule_ProvidesSearchUiModuleFactory implements Factory<SearchUiModule> {
  private final MooseModule module;

  private final Provider<Context> contextProvider;

  public MooseModule_ProvidesSearchUiModuleFactory(MooseModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SearchUiModule get() {
    return providesSearchUiModule(module, contextProvider.get());
  }

  public static MooseModule_ProvidesSearchUiModuleFactory create(MooseModule module,
      Provider<Context> contextProvider) {
    return new MooseModule_ProvidesSearchUiModuleFactory(module, contextProvider);
  }

  public static SearchUiModule providesSearchUiModule(MooseModule instance, Context context) {
    // If MooseModule.providesSearchUiModule returns null, this fails at once with a
    // NullPointerException carrying the message, rather than handing null to the caller.
    return Preconditions.checkNotNull(instance.providesSearchUiModule(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies a TicketsUiModule to Dagger by taking a Context from the injected provider and passing
 * it to the module's providesTicketsUiModule method.
 */
package com.fensanix.puffin.di;

import android.content.Context;

import com.fensanix.features.tickets.di.TicketsUiModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PuffinModule_ProvidesTicketsUiModuleFactory implements Factory<TicketsUiModule> {
  private final PuffinModule module;

  private final Provider<Context> contextProvider;

  public PuffinModule_ProvidesTicketsUiModuleFactory(PuffinModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * The provider is asked for a Context on each call and the module method runs again, because no
   * result is stored here.
   */
  @Override
  public TicketsUiModule get() {
    return providesTicketsUiModule(module, contextProvider.get());
  }

  public static PuffinModule_ProvidesTicketsUiModuleFactory create(PuffinModule module,
      Provider<Context> contextProvider) {
    return new PuffinModule_ProvidesTicketsUiModuleFactory(module, contextProvider);
  }

  /**
   * Callers holding a Context can use this directly; a null from the module becomes a
   * NullPointerException with the message below.
   */
  public static TicketsUiModule providesTicketsUiModule(PuffinModule instance, Context context) {
    return Preconditions.checkNotNull(instance.providesTicketsUiModule(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

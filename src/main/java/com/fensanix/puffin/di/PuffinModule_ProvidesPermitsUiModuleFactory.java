/*
 * Supplies a PermitsUiModule to Dagger by taking a Context from the injected provider and passing
 * it to the module's providesPermitsUiModule method.
 */
package com.fensanix.puffin.di;

import android.content.Context;

import com.fensanix.features.permits.di.PermitsUiModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PuffinModule_ProvidesPermitsUiModuleFactory implements Factory<PermitsUiModule> {
  private final PuffinModule module;

  private final Provider<Context> contextProvider;

  public PuffinModule_ProvidesPermitsUiModuleFactory(PuffinModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * The Context is read on every call and the module method runs each time, because this class
   * stores no result.
   */
  @Override
  public PermitsUiModule get() {
    return providesPermitsUiModule(module, contextProvider.get());
  }

  public static PuffinModule_ProvidesPermitsUiModuleFactory create(PuffinModule module,
      Provider<Context> contextProvider) {
    return new PuffinModule_ProvidesPermitsUiModuleFactory(module, contextProvider);
  }

  /**
   * Wraps the module call in checkNotNull, so a null from the module becomes a
   * NullPointerException with this message.
   */
  public static PermitsUiModule providesPermitsUiModule(PuffinModule instance, Context context) {
    return Preconditions.checkNotNull(instance.providesPermitsUiModule(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies a VerificationUiModule to Dagger by taking a Context from the injected provider and
 * passing it to the module's providesVerificationUiModule method.
 */
package com.fensanix.puffin.di;

import android.content.Context;

import com.fensanix.features.verification.di.VerificationUiModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PuffinModule_ProvidesVerificationUiModuleFactory implements Factory<VerificationUiModule> {
  private final PuffinModule module;

  private final Provider<Context> contextProvider;

  public PuffinModule_ProvidesVerificationUiModuleFactory(PuffinModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * The Context is read from the provider on every call and the module method runs each time,
   * because this factory caches nothing.
   */
  @Override
  public VerificationUiModule get() {
    return providesVerificationUiModule(module, contextProvider.get());
  }

  public static PuffinModule_ProvidesVerificationUiModuleFactory create(PuffinModule module,
      Provider<Context> contextProvider) {
    return new PuffinModule_ProvidesVerificationUiModuleFactory(module, contextProvider);
  }

  /**
   * Callers holding a Context can use this directly; a null result from the module fails here as a
   * NullPointerException with the message below.
   */
  public static VerificationUiModule providesVerificationUiModule(PuffinModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.providesVerificationUiModule(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies a CheckoutUiModule to Dagger by taking a Context from the injected provider and handing
 * it to the module's providesCheckoutUiModule method.
 */
package com.fensanix.puffin.di;

import android.content.Context;

import com.fensanix.features.checkout.di.CheckoutUiModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PuffinModule_ProvidesCheckoutUiModuleFactory implements Factory<CheckoutUiModule> {
  private final PuffinModule module;

  private final Provider<Context> contextProvider;

  public PuffinModule_ProvidesCheckoutUiModuleFactory(PuffinModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * The Context is read from the provider on every call, and the module method runs each time,
   * with no stored result.
   */
  @Override
  public CheckoutUiModule get() {
    return providesCheckoutUiModule(module, contextProvider.get());
  }

  public static PuffinModule_ProvidesCheckoutUiModuleFactory create(PuffinModule module,
      Provider<Context> contextProvider) {
    return new PuffinModule_ProvidesCheckoutUiModuleFactory(module, contextProvider);
  }

  /**
   * Callers holding a Context can use this directly; a null result from the module throws
   * NullPointerException with the message below.
   */
  public static CheckoutUiModule providesCheckoutUiModule(PuffinModule instance, Context context) {
    return Preconditions.checkNotNull(instance.providesCheckoutUiModule(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

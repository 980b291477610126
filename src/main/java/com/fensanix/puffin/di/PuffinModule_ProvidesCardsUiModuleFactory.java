/*
 * Supplies a CardsUiModule to Dagger by taking a Context from the injected provider and passing it
 * to the module's providesCardsUiModule method.
 */
package com.fensanix.puffin.di;

import android.content.Context;

import com.fensanix.features.cards.di.CardsUiModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PuffinModule_ProvidesCardsUiModuleFactory implements Factory<CardsUiModule> {
  private final PuffinModule module;

  private final Provider<Context> contextProvider;

  public PuffinModule_ProvidesCardsUiModuleFactory(PuffinModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Each call reads a Context and runs the module method again; nothing is cached here, so any
   * reuse depends on the module or the component.
   */
  @Override
  public CardsUiModule get() {
    return providesCardsUiModule(module, contextProvider.get());
  }

  public static PuffinModule_ProvidesCardsUiModuleFactory create(PuffinModule module,
      Provider<Context> contextProvider) {
    return new PuffinModule_ProvidesCardsUiModuleFactory(module, contextProvider);
  }

  /**
   * A null return from the module is turned into a NullPointerException carrying the message
   * below.
   */
  public static CardsUiModule providesCardsUiModule(PuffinModule instance, Context context) {
    return Preconditions.checkNotNull(instance.providesCardsUiModule(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies a WhatsNewUiModule built by the AppModule's providesWhatsNewUiModule method from a
 * Context taken from its provider. get() repeats the lookup and the call each time, and the static
 * helper turns a null module result into a NullPointerException, so callers never receive null
 * from this factory.
 */
package com.fensanix.di;

import android.content.Context;

import com.fensanix.features.whatsnew.di.WhatsNewUiModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesWhatsNewUiModuleFactory implements Factory<WhatsNewUiModule> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvidesWhatsNewUiModuleFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public WhatsNewUiModule get() {
    return providesWhatsNewUiModule(module, contextProvider.get());
  }

  public static AppModule_ProvidesWhatsNewUiModuleFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvidesWhatsNewUiModuleFactory(module, contextProvider);
  }

  public static WhatsNewUiModule providesWhatsNewUiModule(AppModule instance, Context context) {
    return Preconditions.checkNotNull(instance.providesWhatsNewUiModule(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Builds an AboutUiModule for Dagger by taking a Context from its provider and passing it to the
 * AppModule's providesAboutUiModule method. Each get() call repeats both steps, so a single shared
 * instance per component comes only from an outer caching wrapper, not from this class.
 */
package com.fensanix.di;

import android.content.Context;

import com.fensanix.features.about.di.AboutUiModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesAboutUiModuleFactory implements Factory<AboutUiModule> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvidesAboutUiModuleFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AboutUiModule get() {
    return providesAboutUiModule(module, contextProvider.get());
  }

  public static AppModule_ProvidesAboutUiModuleFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvidesAboutUiModuleFactory(module, contextProvider);
  }

  public static AboutUiModule providesAboutUiModule(AppModule instance, Context context) {
    // Throws NullPointerException with this message if the module returns null, because the
    // binding is not marked nullable.
    return Preconditions.checkNotNull(instance.providesAboutUiModule(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies WhatsNewPreferences by asking a WhatsNewModule to build them from a Context that the
 * provider yields on each request. The static providePreferences holds the real call, so the same
 * null check applies whether it is reached through get or called directly.
 */
package com.fensanix.features.whatsnew.di;

import android.content.Context;

import com.fensanix.features.whatsnew.utils.WhatsNewPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WhatsNewModule_ProvidePreferencesFactory implements Factory<WhatsNewPreferences> {
  private final WhatsNewModule module;

  private final Provider<Context> contextProvider;

  public WhatsNewModule_ProvidePreferencesFactory(WhatsNewModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public WhatsNewPreferences get() {
    return providePreferences(module, contextProvider.get());
  }

  public static WhatsNewModule_ProvidePreferencesFactory create(WhatsNewModule module,
      Provider<Context> contextProvider) {
    return new WhatsNewModule_ProvidePreferencesFactory(module, contextProvider);
  }

  public static WhatsNewPreferences providePreferences(WhatsNewModule instance, Context context) {
    // A null result from the module throws NullPointerException with this message instead of being
    // handed on to whoever asked for the preferences.
    return Preconditions.checkNotNull(instance.providePreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

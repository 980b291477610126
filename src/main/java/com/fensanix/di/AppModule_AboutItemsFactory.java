/*
 * Supplies the AppModule's list of about items to Dagger: get() calls the module's aboutItems() on
 * every call, and the static helper rejects a null result, so any caching is left to whatever
 * wraps this factory.
 */
package com.fensanix.di;

import com.fensanix.api.model.AboutItem;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.ArrayList;

public final class AppModule_AboutItemsFactory implements Factory<ArrayList<AboutItem>> {
  private final AppModule module;

  public AppModule_AboutItemsFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ArrayList<AboutItem> get() {
    return aboutItems(module);
  }

  public static AppModule_AboutItemsFactory create(AppModule module) {
    return new AppModule_AboutItemsFactory(module);
  }

  public static ArrayList<AboutItem> aboutItems(AppModule instance) {
    return Preconditions.checkNotNull(instance.aboutItems(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

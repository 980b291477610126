/*
 * Dagger factory that supplies the about items by calling providesAboutItems on the AboutModule it
 * was given. get delegates to the static providesAboutItems, which throws a NullPointerException
 * with the shown message if the module returns null, so callers never receive a null list.
 */
package com.fensanix.features.about.di;

import com.fensanix.api.model.AboutItem;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.ArrayList;

/**
 * A {@link Factory} for {@link AboutModule#providesAboutItems()}.
 */
public final class AboutModule_ProvidesAboutItemsFactory implements Factory<ArrayList<AboutItem>> {
  private final AboutModule module;

  public AboutModule_ProvidesAboutItemsFactory(AboutModule module) {
    this.module = module;
  }

  @Override
  public ArrayList<AboutItem> get() {
    return providesAboutItems(module);
  }

  public static AboutModule_ProvidesAboutItemsFactory create(AboutModule module) {
    return new AboutModule_ProvidesAboutItemsFactory(module);
  }

  /**
   * Nothing is cached here: every call goes back to the module.
   */
  public static ArrayList<AboutItem> providesAboutItems(AboutModule instance) {
    return Preconditions.checkNotNull(
        instance.providesAboutItems(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies the explore banner list on each get by calling ExploreModule's providesExploreBanners,
 * which takes no inputs, and fails on a null list.
 */
package com.fensanix.features.explore.di;

import com.fensanix.features.explore.ui.banners.MapBanner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.ArrayList;

/**
 * Keeps only the module because the banner method needs no other dependencies.
 */
public final class ExploreModule_ProvidesExploreBannersFactory implements Factory<ArrayList<MapBanner>> {
  private final ExploreModule module;

  public ExploreModule_ProvidesExploreBannersFactory(ExploreModule module) {
    this.module = module;
  }

  @Override
  public ArrayList<MapBanner> get() {
    return providesExploreBanners(module);
  }

  public static ExploreModule_ProvidesExploreBannersFactory create(ExploreModule module) {
    return new ExploreModule_ProvidesExploreBannersFactory(module);
  }

  /**
   * An empty list passes the check; only null throws.
   */
  public static ArrayList<MapBanner> providesExploreBanners(ExploreModule instance) {
    return Preconditions.checkNotNull(instance.providesExploreBanners(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

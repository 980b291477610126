/*
 * Produces the navigation overlay map from FrameworkModule with no other input. The framework
 * component caches it with DoubleCheck and feeds the same map both to navigationOverlay and to the
 * navigation items build.
 */
package com.fensanix.framework.di;

import com.fensanix.framework.ui.navigationdrawer.model.MenuItem;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Map;

/**
 * Dagger factory that provides the navigation overlay.
 */
public final class FrameworkModule_ProvidesNavigationOverlayFactory implements Factory<Map<Integer, MenuItem>> {
  private final FrameworkModule module;

  public FrameworkModule_ProvidesNavigationOverlayFactory(FrameworkModule module) {
    this.module = module;
  }

  @Override
  public Map<Integer, MenuItem> get() {
    return providesNavigationOverlay(module);
  }

  public static FrameworkModule_ProvidesNavigationOverlayFactory create(FrameworkModule module) {
    return new FrameworkModule_ProvidesNavigationOverlayFactory(module);
  }

  public static Map<Integer, MenuItem> providesNavigationOverlay(
      FrameworkModule instance) {
    // Rejects a null overlay with NullPointerException, so the navigation items step never
    // receives null for it.
    return Preconditions.checkNotNull(
        instance.providesNavigationOverlay(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Builds the navigation items map from two inputs, the UI module list and the navigation overlay
 * map, by handing both to FrameworkModule. get resolves the UI modules before the overlay and
 * keeps nothing between calls, so each call produces the map anew from whatever the providers
 * return.
 */
package com.fensanix.framework.di;

import com.fensanix.framework.ui.navigationdrawer.model.MenuItem;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.ArrayList;
import java.util.Map;

import javax.inject.Provider;

/**
 * Dagger factory that provides the navigation items.
 */
public final class FrameworkModule_ProvidesNavigationItemsFactory implements Factory<Map<Integer, MenuItem>> {
  private final FrameworkModule module;
  private final Provider<ArrayList<UiModule>> uiModulesProvider;
  private final Provider<Map<Integer, MenuItem>> overlayProvider;

  public FrameworkModule_ProvidesNavigationItemsFactory(FrameworkModule module,
      Provider<ArrayList<UiModule>> uiModulesProvider,
      Provider<Map<Integer, MenuItem>> overlayProvider) {
    this.module = module;
    this.uiModulesProvider = uiModulesProvider;
    this.overlayProvider = overlayProvider;
  }

  @Override
  public Map<Integer, MenuItem> get() {
    return providesNavigationItems(module, uiModulesProvider.get(), overlayProvider.get());
  }

  public static FrameworkModule_ProvidesNavigationItemsFactory create(FrameworkModule module,
      Provider<ArrayList<UiModule>> uiModulesProvider,
      Provider<Map<Integer, MenuItem>> overlayProvider) {
    return new FrameworkModule_ProvidesNavigationItemsFactory(module, uiModulesProvider, overlayProvider);
  }

  /**
   * The framework component calls this static method directly with its cached list and overlay
   * rather than holding a factory instance; either way a null map throws NullPointerException with
   * this message.
   */
  public static Map<Integer, MenuItem> providesNavigationItems(FrameworkModule instance,
      ArrayList<UiModule> uiModules, Map<Integer, MenuItem> overlay) {
    return Preconditions.checkNotNull(
        instance.providesNavigationItems(uiModules, overlay),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

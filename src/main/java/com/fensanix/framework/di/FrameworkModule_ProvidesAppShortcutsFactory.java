/*
 * Yields the app shortcut list by calling FrameworkModule with no other input; the framework
 * component wraps it in DoubleCheck, so there the list is built once and the same list object is
 * returned by appShortcuts.
 */
package com.fensanix.framework.di;

import android.content.pm.ShortcutInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.ArrayList;

/**
 * Dagger factory that provides the app shortcuts.
 */
public final class FrameworkModule_ProvidesAppShortcutsFactory implements Factory<ArrayList<ShortcutInfo>> {
  private final FrameworkModule module;

  public FrameworkModule_ProvidesAppShortcutsFactory(FrameworkModule module) {
    this.module = module;
  }

  @Override
  public ArrayList<ShortcutInfo> get() {
    return providesAppShortcuts(module);
  }

  public static FrameworkModule_ProvidesAppShortcutsFactory create(FrameworkModule module) {
    return new FrameworkModule_ProvidesAppShortcutsFactory(module);
  }

  public static ArrayList<ShortcutInfo> providesAppShortcuts(FrameworkModule instance) {
    // A null list from the module throws NullPointerException here.
    return Preconditions.checkNotNull(
        instance.providesAppShortcuts(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies the list of UiModule objects to Dagger by delegating to
 * FrameworkModule.providesUiModules on the held module. Both get and the static helper go through
 * the same null check.
 */
package com.fensanix.framework.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.ArrayList;

public final class FrameworkModule_ProvidesUiModulesFactory implements Factory<ArrayList<UiModule>> {
  private final FrameworkModule module;
  
  public FrameworkModule_ProvidesUiModulesFactory(FrameworkModule module) {
    this.module = module;
  }
  
  @Override
  public ArrayList<UiModule> get() {
    return providesUiModules(module);
  }
  
  public static FrameworkModule_ProvidesUiModulesFactory create(FrameworkModule module) {
    return new FrameworkModule_ProvidesUiModulesFactory(module);
  }
  
  public static ArrayList<UiModule> providesUiModules(FrameworkModule instance) {
    // Preconditions.checkNotNull throws with this message if the module returns null, so a null
    // list never reaches an injection site.
    return Preconditions.checkNotNull(instance.providesUiModules(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

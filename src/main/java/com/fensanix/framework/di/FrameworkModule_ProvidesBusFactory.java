/*
 * Gets an event Bus from FrameworkModule, needing only the module itself.
 */
package com.fensanix.framework.di;

import com.squareup.otto.Bus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that provides the Bus instance.
 */
public final class FrameworkModule_ProvidesBusFactory implements Factory<Bus> {
  private final FrameworkModule module;

  public FrameworkModule_ProvidesBusFactory(FrameworkModule module) {
    this.module = module;
  }

  @Override
  public Bus get() {
    return providesBus(module);
  }

  public static FrameworkModule_ProvidesBusFactory create(FrameworkModule module) {
    return new FrameworkModule_ProvidesBusFactory(module);
  }

  /**
   * The factory keeps no Bus, so any sharing depends on the module or a caching wrapper; a null
   * Bus throws NullPointerException with the given message.
   */
  public static Bus providesBus(FrameworkModule instance) {
    return Preconditions.checkNotNull(
        instance.providesBus(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

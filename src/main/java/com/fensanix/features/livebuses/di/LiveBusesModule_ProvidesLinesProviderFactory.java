/*
 * Dagger factory that exposes the LinesProvider returned by
 * LiveBusesModule.providesLinesProvider(). get() delegates to the static method, which calls into
 * the module instance it was given and rejects a null result.
 */
package com.fensanix.features.livebuses.di;

import com.fensanix.features.explore.api.provider.LinesProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LiveBusesModule_ProvidesLinesProviderFactory implements Factory<LinesProvider> {
  private final LiveBusesModule module;

  public LiveBusesModule_ProvidesLinesProviderFactory(LiveBusesModule module) {
    this.module = module;
  }

  @Override
  public LinesProvider get() {
    return providesLinesProvider(module);
  }

  public static LiveBusesModule_ProvidesLinesProviderFactory create(LiveBusesModule module) {
    return new LiveBusesModule_ProvidesLinesProviderFactory(module);
  }

  public static LinesProvider providesLinesProvider(LiveBusesModule instance) {
    // checkNotNull throws NullPointerException with this message if the module returns null, so
    // consumers of this binding never receive null from it.
    return Preconditions.checkNotNull(instance.providesLinesProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

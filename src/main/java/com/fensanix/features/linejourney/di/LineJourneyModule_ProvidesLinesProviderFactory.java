/*
 * Exposes LineJourneyModule's providesLinesProvider as a Dagger Factory that calls the module
 * method on each get and rejects a null result.
 */
package com.fensanix.features.linejourney.di;

import com.fensanix.features.explore.api.provider.LinesProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LineJourneyModule_ProvidesLinesProviderFactory implements Factory<LinesProvider> {
  private final LineJourneyModule module;

  public LineJourneyModule_ProvidesLinesProviderFactory(LineJourneyModule module) {
    this.module = module;
  }

  @Override
  public LinesProvider get() {
    return providesLinesProvider(module);
  }

  public static LineJourneyModule_ProvidesLinesProviderFactory create(LineJourneyModule module) {
    return new LineJourneyModule_ProvidesLinesProviderFactory(module);
  }

  public static LinesProvider providesLinesProvider(LineJourneyModule instance) {
    // A null return from the module method becomes a NullPointerException carrying this message,
    // so consumers never receive null.
    return Preconditions.checkNotNull(instance.providesLinesProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

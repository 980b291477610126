/*
 * Exposes LineJourneyModule's providesShapesProvider as a Dagger Factory. get fetches a
 * ShapeHelper from its provider, passes it to the module method and returns the result after a
 * null check. The static providesShapesProvider does the same with a helper that is supplied
 * directly.
 */
package com.fensanix.features.linejourney.di;

import com.fensanix.api.helper.ShapeHelper;
import com.fensanix.features.explore.api.provider.ShapesProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LineJourneyModule_ProvidesShapesProviderFactory implements Factory<ShapesProvider> {
  private final LineJourneyModule module;

  private final Provider<ShapeHelper> shapesHelperProvider;

  public LineJourneyModule_ProvidesShapesProviderFactory(LineJourneyModule module,
      Provider<ShapeHelper> shapesHelperProvider) {
    this.module = module;
    this.shapesHelperProvider = shapesHelperProvider;
  }

  @Override
  public ShapesProvider get() {
    // The helper is fetched again on every call, before the module method runs.
    return providesShapesProvider(module, shapesHelperProvider.get());
  }

  public static LineJourneyModule_ProvidesShapesProviderFactory create(LineJourneyModule module,
      Provider<ShapeHelper> shapesHelperProvider) {
    return new LineJourneyModule_ProvidesShapesProviderFactory(module, shapesHelperProvider);
  }

  public static ShapesProvider providesShapesProvider(LineJourneyModule instance,
      ShapeHelper shapesHelper) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.providesShapesProvider(shapesHelper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

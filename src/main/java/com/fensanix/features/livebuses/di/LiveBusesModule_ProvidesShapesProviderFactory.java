/*
 * Dagger factory for the ShapesProvider binding, holding the LiveBusesModule instance and a
 * ShapeHelper provider. On each get() it first resolves the helper and then asks the module to
 * build the ShapesProvider from it. The static providesShapesProvider lets callers invoke the
 * module method directly with the same null guard.
 */
package com.fensanix.features.livebuses.di;

import com.fensanix.api.helper.ShapeHelper;
import com.fensanix.features.explore.api.provider.ShapesProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LiveBusesModule_ProvidesShapesProviderFactory implements Factory<ShapesProvider> {
  private final LiveBusesModule module;

  private final Provider<ShapeHelper> shapesHelperProvider;

  public LiveBusesModule_ProvidesShapesProviderFactory(LiveBusesModule module,
      Provider<ShapeHelper> shapesHelperProvider) {
    this.module = module;
    this.shapesHelperProvider = shapesHelperProvider;
  }

  @Override
  public ShapesProvider get() {
    // The helper is resolved before the module method runs, so a failure while resolving
    // ShapeHelper surfaces here and not inside the module.
    return providesShapesProvider(module, shapesHelperProvider.get());
  }

  public static LiveBusesModule_ProvidesShapesProviderFactory create(LiveBusesModule module,
      Provider<ShapeHelper> shapesHelperProvider) {
    return new LiveBusesModule_ProvidesShapesProviderFactory(module, shapesHelperProvider);
  }

  public static ShapesProvider providesShapesProvider(LiveBusesModule instance,
      ShapeHelper shapesHelper) {
    // If the module method returns null, NullPointerException is raised with this message instead
    // of a null value being returned.
    return Preconditions.checkNotNull(instance.providesShapesProvider(shapesHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies a ShapesProvider by asking ExploreModule to build one from a line helper and a shape
 * helper, both fetched from providers on each get. create wraps the constructor, and the static
 * providesShapesProvider lets a caller pass the two helpers directly.
 */
package com.fensanix.features.explore.di;

import com.fensanix.api.helper.ShapeHelper;
import com.fensanix.features.explore.api.provider.ShapesProvider;
import com.fensanix.features.lines.api.helper.LineHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ExploreModule_ProvidesShapesProviderFactory implements Factory<ShapesProvider> {
  private final ExploreModule module;

  private final Provider<LineHelper> linesHelperProvider;

  private final Provider<ShapeHelper> shapesHelperProvider;

  public ExploreModule_ProvidesShapesProviderFactory(ExploreModule module,
      Provider<LineHelper> linesHelperProvider, Provider<ShapeHelper> shapesHelperProvider) {
    this.module = module;
    this.linesHelperProvider = linesHelperProvider;
    this.shapesHelperProvider = shapesHelperProvider;
  }

  /**
   * Each call fetches both helpers again and reruns the module method, so nothing is reused
   * between calls.
   */
  @Override
  public ShapesProvider get() {
    return providesShapesProvider(module, linesHelperProvider.get(), shapesHelperProvider.get());
  }

  public static ExploreModule_ProvidesShapesProviderFactory create(ExploreModule module,
      Provider<LineHelper> linesHelperProvider, Provider<ShapeHelper> shapesHelperProvider) {
    return new ExploreModule_ProvidesShapesProviderFactory(module, linesHelperProvider, shapesHelperProvider);
  }

  /**
   * A null from the module method throws NullPointerException carrying the message below, so
   * callers never receive null.
   */
  public static ShapesProvider providesShapesProvider(ExploreModule instance, LineHelper linesHelper,
      ShapeHelper shapesHelper) {
    return Preconditions.checkNotNull(instance.providesShapesProvider(linesHelper, shapesHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}

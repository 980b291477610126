/*
 * Supplies a VehiclesProvider by calling ExploreModule's providesVehiclesProvider with a vehicles
 * helper, a line helper and a ShapesProvider. The ShapesProvider arrives through a provider in the
 * same way as the two helpers. Each get pulls all three inputs once, in that order, then calls the
 * module method and rejects a null result.
 */
package com.fensanix.features.explore.di;

import com.fensanix.api.helper.VehiclesHelper;
import com.fensanix.features.explore.api.provider.ShapesProvider;
import com.fensanix.features.explore.api.provider.VehiclesProvider;
import com.fensanix.features.lines.api.helper.LineHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ExploreModule_ProvidesVehiclesProviderFactory implements Factory<VehiclesProvider> {
  private final ExploreModule module;

  private final Provider<VehiclesHelper> vehiclesHelperProvider;

  private final Provider<LineHelper> linesHelperProvider;

  /**
   * Holds a provider of ShapesProvider, not a ShapesProvider itself; calling get on it yields the
   * value that is passed to the module.
   */
  private final Provider<ShapesProvider> shapesProvider;

  public ExploreModule_ProvidesVehiclesProviderFactory(ExploreModule module,
      Provider<VehiclesHelper> vehiclesHelperProvider, Provider<LineHelper> linesHelperProvider,
      Provider<ShapesProvider> shapesProvider) {
    this.module = module;
    this.vehiclesHelperProvider = vehiclesHelperProvider;
    this.linesHelperProvider = linesHelperProvider;
    this.shapesProvider = shapesProvider;
  }

  @Override
  public VehiclesProvider get() {
    return providesVehiclesProvider(module, vehiclesHelperProvider.get(), linesHelperProvider.get(), shapesProvider.get());
  }

  public static ExploreModule_ProvidesVehiclesProviderFactory create(ExploreModule module,
      Provider<VehiclesHelper> vehiclesHelperProvider, Provider<LineHelper> linesHelperProvider,
      Provider<ShapesProvider> shapesProvider) {
    return new ExploreModule_ProvidesVehiclesProviderFactory(module, vehiclesHelperProvider, linesHelperProvider, shapesProvider);
  }

  /**
   * A null from the module method throws NullPointerException with the message below.
   */
  public static VehiclesProvider providesVehiclesProvider(ExploreModule instance,
      VehiclesHelper vehiclesHelper, LineHelper linesHelper, ShapesProvider shapesProvider) {
    return Preconditions.checkNotNull(instance.providesVehiclesProvider(vehiclesHelper, linesHelper, shapesProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}

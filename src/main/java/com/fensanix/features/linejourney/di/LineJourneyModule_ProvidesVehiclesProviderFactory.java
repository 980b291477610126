/*
 * Exposes LineJourneyModule's providesVehiclesProvider as a Dagger Factory. get fetches a
 * VehiclesHelper from its provider, passes it to the module method and returns the result after a
 * null check. The static providesVehiclesProvider does the same with a helper that is supplied
 * directly.
 */
package com.fensanix.features.linejourney.di;

import com.fensanix.api.helper.VehiclesHelper;
import com.fensanix.features.explore.api.provider.VehiclesProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LineJourneyModule_ProvidesVehiclesProviderFactory implements Factory<VehiclesProvider> {
  private final LineJourneyModule module;

  private final Provider<VehiclesHelper> vehiclesHelperProvider;

  public LineJourneyModule_ProvidesVehiclesProviderFactory(LineJourneyModule module,
      Provider<VehiclesHelper> vehiclesHelperProvider) {
    this.module = module;
    this.vehiclesHelperProvider = vehiclesHelperProvider;
  }

  @Override
  public VehiclesProvider get() {
    // The helper is fetched again on every call, before the module method runs.
    return providesVehiclesProvider(module, vehiclesHelperProvider.get());
  }

  public static LineJourneyModule_ProvidesVehiclesProviderFactory create(LineJourneyModule module,
      Provider<VehiclesHelper> vehiclesHelperProvider) {
    return new LineJourneyModule_ProvidesVehiclesProviderFactory(module, vehiclesHelperProvider);
  }

  public static VehiclesProvider providesVehiclesProvider(LineJourneyModule instance,
      VehiclesHelper vehiclesHelper) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.providesVehiclesProvider(vehiclesHelper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

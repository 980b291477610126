/*
 * Dagger factory for the VehiclesProvider binding, holding the LiveBusesModule instance and a
 * VehiclesHelper provider. Each get() resolves the helper and passes it to the module's
 * providesVehiclesProvider. The static method of the same name applies the same non-null check for
 * callers that already hold a helper.
 */
package com.fensanix.features.livebuses.di;

import com.fensanix.api.helper.VehiclesHelper;
import com.fensanix.features.explore.api.provider.VehiclesProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LiveBusesModule_ProvidesVehiclesProviderFactory implements Factory<VehiclesProvider> {
  private final LiveBusesModule module;

  private final Provider<VehiclesHelper> vehiclesHelperProvider;

  public LiveBusesModule_ProvidesVehiclesProviderFactory(LiveBusesModule module,
      Provider<VehiclesHelper> vehiclesHelperProvider) {
    this.module = module;
    this.vehiclesHelperProvider = vehiclesHelperProvider;
  }

  @Override
  public VehiclesProvider get() {
    // The helper is resolved first, so any failure obtaining VehiclesHelper is raised before the
    // module method is entered.
    return providesVehiclesProvider(module, vehiclesHelperProvider.get());
  }

  public static LiveBusesModule_ProvidesVehiclesProviderFactory create(LiveBusesModule module,
      Provider<VehiclesHelper> vehiclesHelperProvider) {
    return new LiveBusesModule_ProvidesVehiclesProviderFactory(module, vehiclesHelperProvider);
  }

  public static VehiclesProvider providesVehiclesProvider(LiveBusesModule instance,
      VehiclesHelper vehiclesHelper) {
    // A null result from the module is turned into a NullPointerException carrying this message,
    // so the binding never yields null.
    return Preconditions.checkNotNull(instance.providesVehiclesProvider(vehiclesHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}

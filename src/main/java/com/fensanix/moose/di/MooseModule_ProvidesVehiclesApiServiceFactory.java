/*
 * Dagger factory that supplies VehiclesApiService. The static providesVehiclesApiService can also
 * be called directly with a Retrofit already in hand, while get() first asks the stored provider
 * for one.
 */
package com.fensanix.moose.di;

import com.fensanix.api.helper.VehiclesApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Builds VehiclesApiService from Retrofit through MooseModule. Each get() resolves Retrofit again and
 * calls the module method.
 */
public final class MooseModule_ProvidesVehiclesApiServiceFactory implements Factory<VehiclesApiService> {
  private final MooseModule module;

  private final Provider<Retrofit> retrofitProvider;

  public MooseModule_ProvidesVehiclesApiServiceFactory(MooseModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public VehiclesApiService get() {
    // Retrofit is fetched at call time rather than at construction, so the Retrofit provider is
    // only asked for a value when a service is requested.
    return providesVehiclesApiService(module, retrofitProvider.get());
  }

  /**
   * Returns a fresh factory on every call; nothing is cached here.
   */
  public static MooseModule_ProvidesVehiclesApiServiceFactory create(MooseModule module,
      Provider<Retrofit> retrofitProvider) {
    return new MooseModule_ProvidesVehiclesApiServiceFactory(module, retrofitProvider);
  }

  /**
   * A null module result throws NullPointerException instead of being injected.
   */
  public static VehiclesApiService providesVehiclesApiService(MooseModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.providesVehiclesApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies StopsApiService to the dependency graph from the stored module and Retrofit provider.
 * The provider is only queried inside get(), so creating this factory through create() or the
 * constructor has no side effects.
 */
package com.fensanix.moose.di;

import com.fensanix.api.helper.StopsApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Builds StopsApiService from Retrofit through MooseModule. Each get() resolves Retrofit again and
 * calls the module method.
 */
public final class MooseModule_ProvidesStopsApiServiceFactory implements Factory<StopsApiService> {
  private final MooseModule module;

  private final Provider<Retrofit> retrofitProvider;

  public MooseModule_ProvidesStopsApiServiceFactory(MooseModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public StopsApiService get() {
    // retrofitProvider.get() runs before the module method, so a failure to build Retrofit
    // surfaces before MooseModule is called.
    return providesStopsApiService(module, retrofitProvider.get());
  }

  public static MooseModule_ProvidesStopsApiServiceFactory create(MooseModule module,
      Provider<Retrofit> retrofitProvider) {
    return new MooseModule_ProvidesStopsApiServiceFactory(module, retrofitProvider);
  }

  public static StopsApiService providesStopsApiService(MooseModule instance, Retrofit retrofit) {
    // The module method's result must be non-null; a null fails here with a NullPointerException
    // carrying this message.
    return Preconditions.checkNotNull(instance.providesStopsApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies SearchApiService to the dependency graph. The constructor and create() only store the
 * module and the Retrofit provider, so nothing is resolved until get() runs. get() then takes a
 * Retrofit and passes it, with the module, to the static providesSearchApiService.
 */
package com.fensanix.moose.di;

import com.fensanix.features.search.api.helper.SearchApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Builds SearchApiService from Retrofit through MooseModule. Each get() resolves Retrofit again and
 * calls the module method.
 */
public final class MooseModule_ProvidesSearchApiServiceFactory implements Factory<SearchApiService> {
  private final MooseModule module;

  private final Provider<Retrofit> retrofitProvider;

  public MooseModule_ProvidesSearchApiServiceFactory(MooseModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SearchApiService get() {
    // Nothing is cached here, so whether callers share one service depends on the module method
    // and on how the Retrofit provider scopes its value.
    return providesSearchApiService(module, retrofitProvider.get());
  }

  public static MooseModule_ProvidesSearchApiServiceFactory create(MooseModule module,
      Provider<Retrofit> retrofitProvider) {
    return new MooseModule_ProvidesSearchApiServiceFactory(module, retrofitProvider);
  }

  public static SearchApiService providesSearchApiService(MooseModule instance, Retrofit retrofit) {
    // A null from the module method throws a NullPointerException with this message, so a null
    // never reaches the injected field.
    return Preconditions.checkNotNull(instance.providesSearchApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}

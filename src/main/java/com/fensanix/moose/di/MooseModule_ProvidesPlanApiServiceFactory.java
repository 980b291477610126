/*
 * Supplies the PlanApiService: get() takes a Retrofit from its provider and hands it to the
 * module's providesPlanApiService. That result is checked for null before it is returned. The
 * static helper lets a caller that already holds a Retrofit skip the provider.
 */
package com.fensanix.moose.di;

import com.fensanix.features.journeyplanner.api.helper.PlanApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Builds PlanApiService from Retrofit through MooseModule. Each get() resolves Retrofit again and
 * calls the module method.
 */
public final class MooseModule_ProvidesPlanApiServiceFactory implements Factory<PlanApiService> {
  private final MooseModule module;

  /**
   * The Retrofit used by each get() depends on how this binding is scoped in the graph.
   */
  private final Provider<Retrofit> retrofitProvider;

  public MooseModule_ProvidesPlanApiServiceFactory(MooseModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PlanApiService get() {
    return providesPlanApiService(module, retrofitProvider.get());
  }

  public static MooseModule_ProvidesPlanApiServiceFactory create(MooseModule module,
      Provider<Retrofit> retrofitProvider) {
    return new MooseModule_ProvidesPlanApiServiceFactory(module, retrofitProvider);
  }

  public static PlanApiService providesPlanApiService(MooseModule instance, Retrofit retrofit) {
    // A null result raises a NullPointerException here, because the provision is not marked
    // nullable.
    return Preconditions.checkNotNull(instance.providesPlanApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}

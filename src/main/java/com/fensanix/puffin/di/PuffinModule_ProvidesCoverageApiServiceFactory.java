/*
 * Supplies a CoverageApiService to Dagger by taking a Retrofit from the injected provider and
 * passing it to the module's providesCoverageApiService method.
 */
package com.fensanix.puffin.di;

import com.fensanix.features.coverage.api.helpers.CoverageApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PuffinModule_ProvidesCoverageApiServiceFactory implements Factory<CoverageApiService> {
  private final PuffinModule module;

  private final Provider<Retrofit> retrofitProvider;

  public PuffinModule_ProvidesCoverageApiServiceFactory(PuffinModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Each call fetches a Retrofit and calls the module again, so each call gets whatever that
   * module method returns at that time.
   */
  @Override
  public CoverageApiService get() {
    return providesCoverageApiService(module, retrofitProvider.get());
  }

  public static PuffinModule_ProvidesCoverageApiServiceFactory create(PuffinModule module,
      Provider<Retrofit> retrofitProvider) {
    return new PuffinModule_ProvidesCoverageApiServiceFactory(module, retrofitProvider);
  }

  /**
   * Wraps the module call in checkNotNull, so a null service fails here with NullPointerException
   * instead of reaching the injection site.
   */
  public static CoverageApiService providesCoverageApiService(PuffinModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.providesCoverageApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}

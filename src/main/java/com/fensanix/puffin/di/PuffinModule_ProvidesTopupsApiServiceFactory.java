/*
 * Supplies a TopupsApiService to Dagger by taking a Retrofit from the injected provider and
 * passing it to the module's providesTopupsApiService method.
 */
package com.fensanix.puffin.di;

import com.fensanix.features.tickets.api.helpers.TopupsApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PuffinModule_ProvidesTopupsApiServiceFactory implements Factory<TopupsApiService> {
  private final PuffinModule module;

  private final Provider<Retrofit> retrofitProvider;

  public PuffinModule_ProvidesTopupsApiServiceFactory(PuffinModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Each call fetches a Retrofit and repeats the module call; this factory keeps no service
   * instance of its own.
   */
  @Override
  public TopupsApiService get() {
    return providesTopupsApiService(module, retrofitProvider.get());
  }

  public static PuffinModule_ProvidesTopupsApiServiceFactory create(PuffinModule module,
      Provider<Retrofit> retrofitProvider) {
    return new PuffinModule_ProvidesTopupsApiServiceFactory(module, retrofitProvider);
  }

  /**
   * Wraps the module call in checkNotNull, so a null service fails here as a NullPointerException
   * carrying the message below.
   */
  public static TopupsApiService providesTopupsApiService(PuffinModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.providesTopupsApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}

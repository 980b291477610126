/*
 * Supplies a TicketsApiService to Dagger by taking a Retrofit from the injected provider and
 * passing it to the module's providesTicketsApiService method.
 */
package com.fensanix.puffin.di;

import com.fensanix.features.tickets.api.helpers.TicketsApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PuffinModule_ProvidesTicketsApiServiceFactory implements Factory<TicketsApiService> {
  private final PuffinModule module;

  private final Provider<Retrofit> retrofitProvider;

  public PuffinModule_ProvidesTicketsApiServiceFactory(PuffinModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Each call fetches a Retrofit and calls the module again, so this factory keeps no service
   * between calls.
   */
  @Override
  public TicketsApiService get() {
    return providesTicketsApiService(module, retrofitProvider.get());
  }

  public static PuffinModule_ProvidesTicketsApiServiceFactory create(PuffinModule module,
      Provider<Retrofit> retrofitProvider) {
    return new PuffinModule_ProvidesTicketsApiServiceFactory(module, retrofitProvider);
  }

  /**
   * Usable directly with an existing Retrofit; a null service from the module makes checkNotNull
   * throw NullPointerException with the message below.
   */
  public static TicketsApiService providesTicketsApiService(PuffinModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.providesTicketsApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}

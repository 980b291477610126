/*
 * Supplies a PaymentsApiService to Dagger by taking a Retrofit from the injected provider and
 * passing it to the module's providesPaymentsApiService method.
 */
package com.fensanix.puffin.di;

import com.fensanix.features.checkout.api.helpers.PaymentsApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PuffinModule_ProvidesPaymentsApiServiceFactory implements Factory<PaymentsApiService> {
  private final PuffinModule module;

  private final Provider<Retrofit> retrofitProvider;

  public PuffinModule_ProvidesPaymentsApiServiceFactory(PuffinModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Each call fetches a Retrofit and invokes the module again; no service is cached, so reuse must
   * come from the module or the component.
   */
  @Override
  public PaymentsApiService get() {
    return providesPaymentsApiService(module, retrofitProvider.get());
  }

  public static PuffinModule_ProvidesPaymentsApiServiceFactory create(PuffinModule module,
      Provider<Retrofit> retrofitProvider) {
    return new PuffinModule_ProvidesPaymentsApiServiceFactory(module, retrofitProvider);
  }

  /**
   * A null return from the module fails fast here as a NullPointerException with the message
   * below, rather than reaching the code that asked for the service.
   */
  public static PaymentsApiService providesPaymentsApiService(PuffinModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.providesPaymentsApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies a VoucherApiService to Dagger by passing a Retrofit taken from its provider to
 * PuffinModule.providesVoucherApiService on each get call. The static helper wraps that module
 * call in a null check, so a null result fails with the shown message and is never injected.
 */
package com.fensanix.puffin.di;

import com.fensanix.features.vouchers.api.helpers.VoucherApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PuffinModule_ProvidesVoucherApiServiceFactory implements Factory<VoucherApiService> {
  private final PuffinModule module;

  private final Provider<Retrofit> retrofitProvider;

  public PuffinModule_ProvidesVoucherApiServiceFactory(PuffinModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public VoucherApiService get() {
    // The Retrofit provider is asked again on every call, so whether the same Retrofit comes back
    // depends on how that provider is bound.
    return providesVoucherApiService(module, retrofitProvider.get());
  }

  public static PuffinModule_ProvidesVoucherApiServiceFactory create(PuffinModule module,
      Provider<Retrofit> retrofitProvider) {
    return new PuffinModule_ProvidesVoucherApiServiceFactory(module, retrofitProvider);
  }

  public static VoucherApiService providesVoucherApiService(PuffinModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.providesVoucherApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}

package com.fensanix.features.vouchers.api.helpers;


import dagger.internal.Factory;

import javax.inject.Provider;

public final class VoucherHelper_Factory implements Factory<VoucherHelper> {
  private final Provider<VoucherApiService> serviceProvider;

  public VoucherHelper_Factory(Provider<VoucherApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public VoucherHelper get() {
    return newInstance(serviceProvider.get());
  }

  public static VoucherHelper_Factory create(Provider<VoucherApiService> serviceProvider) {
    return new VoucherHelper_Factory(serviceProvider);
  }

  public static VoucherHelper newInstance(VoucherApiService service) {
    return new VoucherHelper(service);
  }
}

/*
 * Supplies PaymentsHelper objects to Dagger: get() creates one with the no-argument constructor,
 * then sets its service field through PaymentsHelper_MembersInjector.
 */
package com.fensanix.features.checkout.api.helpers;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaymentsHelper_Factory implements Factory<PaymentsHelper> {
  private final Provider<PaymentsApiService> serviceProvider;

  public PaymentsHelper_Factory(Provider<PaymentsApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public PaymentsHelper get() {
    PaymentsHelper instance = newInstance();
    // Field injection happens after construction, so the constructor runs before this service is
    // assigned, and the provider is asked again on each get().
    PaymentsHelper_MembersInjector.injectService(instance, serviceProvider.get());
    return instance;
  }

  public static PaymentsHelper_Factory create(
      Provider<PaymentsApiService> serviceProvider) {
    return new PaymentsHelper_Factory(serviceProvider);
  }

  public static PaymentsHelper newInstance() {
    return new PaymentsHelper();
  }
}

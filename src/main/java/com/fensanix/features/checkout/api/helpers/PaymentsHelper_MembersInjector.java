/*
 * Assigns a PaymentsApiService to an existing PaymentsHelper's service field. The value comes
 * either from the stored provider via injectMembers or from the caller via the static
 * injectService that PaymentsHelper_Factory uses.
 */
package com.fensanix.features.checkout.api.helpers;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentsHelper_MembersInjector implements MembersInjector<PaymentsHelper> {
  private final Provider<PaymentsApiService> serviceProvider;

  public PaymentsHelper_MembersInjector(Provider<PaymentsApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  public static MembersInjector<PaymentsHelper> create(
      Provider<PaymentsApiService> serviceProvider) {
    return new PaymentsHelper_MembersInjector(serviceProvider);
  }

  @Override
  public void injectMembers(PaymentsHelper instance) {
    // The provider is queried on each call, so repeated injection may swap in a different service.
    injectService(instance, serviceProvider.get());
  }

  public static void injectService(PaymentsHelper instance, PaymentsApiService service) {
    instance.service = service;
  }
}

/*
 * Assigns a RewardsApiService to a RewardsHelper's service field: injectMembers takes one from the
 * provider, while RewardsHelper_Factory calls the static injectService directly after constructing
 * a helper.
 */
package com.fensanix.features.rewards.api.helper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RewardsHelper_MembersInjector implements MembersInjector<RewardsHelper> {
  private final Provider<RewardsApiService> serviceProvider;

  public RewardsHelper_MembersInjector(Provider<RewardsApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  public static MembersInjector<RewardsHelper> create(Provider<RewardsApiService> serviceProvider) {
    return new RewardsHelper_MembersInjector(serviceProvider);
  }

  @Override
  public void injectMembers(RewardsHelper instance) {
    // Asks the provider on every call, so whether helpers share one service depends on that
    // provider.
    injectService(instance, serviceProvider.get());
  }

  public static void injectService(RewardsHelper instance, RewardsApiService service) {
    instance.service = service;
  }
}

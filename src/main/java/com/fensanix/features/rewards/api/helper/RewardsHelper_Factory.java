/*
 * Builds RewardsHelper instances: get creates a new helper with the no-argument constructor, then
 * sets its service field through RewardsHelper_MembersInjector, so each call returns a separate
 * helper.
 */
package com.fensanix.features.rewards.api.helper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RewardsHelper_Factory implements Factory<RewardsHelper> {
  private final Provider<RewardsApiService> serviceProvider;

  public RewardsHelper_Factory(Provider<RewardsApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public RewardsHelper get() {
    RewardsHelper instance = newInstance();
    // Field injection happens after construction, so the RewardsHelper constructor cannot use
    // service.
    RewardsHelper_MembersInjector.injectService(instance, serviceProvider.get());
    return instance;
  }

  public static RewardsHelper_Factory create(Provider<RewardsApiService> serviceProvider) {
    return new RewardsHelper_Factory(serviceProvider);
  }

  public static RewardsHelper newInstance() {
    return new RewardsHelper();
  }
}

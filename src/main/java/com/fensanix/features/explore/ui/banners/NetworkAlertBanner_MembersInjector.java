/*
 * Writes a DisruptionsRepository into a NetworkAlertBanner's disruptionsRepository field. The
 * constructor and create only keep the provider; injectMembers fetches the repository once per
 * call and passes it to the static setter, which assigns the field with no checks.
 */
package com.fensanix.features.explore.ui.banners;

import com.fensanix.features.disruptions.api.repository.DisruptionsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the disruptions repository on a NetworkAlertBanner, which ExploreModule builds with new.
 */
public final class NetworkAlertBanner_MembersInjector implements MembersInjector<NetworkAlertBanner> {
  private final Provider<DisruptionsRepository> disruptionsRepositoryProvider;

  public NetworkAlertBanner_MembersInjector(
      Provider<DisruptionsRepository> disruptionsRepositoryProvider) {
    this.disruptionsRepositoryProvider = disruptionsRepositoryProvider;
  }

  public static MembersInjector<NetworkAlertBanner> create(
      Provider<DisruptionsRepository> disruptionsRepositoryProvider) {
    return new NetworkAlertBanner_MembersInjector(disruptionsRepositoryProvider);
  }

  @Override
  public void injectMembers(NetworkAlertBanner instance) {
    // One get() per banner injected; whether banners share a repository depends on how the
    // provider is scoped.
    injectDisruptionsRepository(instance, disruptionsRepositoryProvider.get());
  }

  public static void injectDisruptionsRepository(NetworkAlertBanner instance, DisruptionsRepository disruptionsRepository) {
    instance.disruptionsRepository = disruptionsRepository;
  }
}

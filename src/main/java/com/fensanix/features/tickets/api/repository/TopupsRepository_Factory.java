/*
 * Supplies TopupsRepository instances to Dagger. The constructor stores one provider per
 * dependency. Each get pulls a user repository, a tickets database and a top-ups API service from
 * those providers and passes them to newInstance, which builds a new repository. create is the
 * static way to build the factory itself.
 */
package com.fensanix.features.tickets.api.repository;

import com.fensanix.api.repository.UserRepository;
import com.fensanix.features.tickets.api.helpers.TopupsApiService;
import com.fensanix.puffin.util.TicketsDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TopupsRepository_Factory implements Factory<TopupsRepository> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<TicketsDatabase> ticketsDatabaseProvider;

  private final Provider<TopupsApiService> apiServiceProvider;

  public TopupsRepository_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<TicketsDatabase> ticketsDatabaseProvider,
      Provider<TopupsApiService> apiServiceProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.ticketsDatabaseProvider = ticketsDatabaseProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public TopupsRepository get() {
    // Values are fetched in constructor-argument order. Every call asks each provider again, so
    // whether the three dependencies are shared between repositories depends on how those
    // providers are scoped.
    return newInstance(userRepositoryProvider.get(), ticketsDatabaseProvider.get(), apiServiceProvider.get());
  }

  public static TopupsRepository_Factory create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<TicketsDatabase> ticketsDatabaseProvider,
      Provider<TopupsApiService> apiServiceProvider) {
    return new TopupsRepository_Factory(userRepositoryProvider, ticketsDatabaseProvider, apiServiceProvider);
  }

  /**
   * This can be called directly to build a repository with chosen dependencies, bypassing the
   * providers.
   */
  public static TopupsRepository newInstance(UserRepository userRepository,
      TicketsDatabase ticketsDatabase, TopupsApiService apiService) {
    return new TopupsRepository(userRepository, ticketsDatabase, apiService);
  }
}

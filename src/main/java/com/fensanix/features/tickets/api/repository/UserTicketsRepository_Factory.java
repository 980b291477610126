/*
 * Supplies UserTicketsRepository instances to Dagger. The factory holds four providers: user
 * repository, tickets database, permits database and tickets API service. Each get pulls one value
 * from each provider and passes all four to newInstance, which constructs a new repository. create
 * builds the factory from the same four providers, in the same order.
 */
package com.fensanix.features.tickets.api.repository;

import com.fensanix.api.repository.UserRepository;
import com.fensanix.features.permits.api.source.PermitsDatabase;
import com.fensanix.features.tickets.api.helpers.TicketsApiService;
import com.fensanix.puffin.util.TicketsDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserTicketsRepository_Factory implements Factory<UserTicketsRepository> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<TicketsDatabase> ticketsDatabaseProvider;

  private final Provider<PermitsDatabase> permitsDatabaseProvider;

  private final Provider<TicketsApiService> apiServiceProvider;

  public UserTicketsRepository_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<TicketsDatabase> ticketsDatabaseProvider,
      Provider<PermitsDatabase> permitsDatabaseProvider,
      Provider<TicketsApiService> apiServiceProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.ticketsDatabaseProvider = ticketsDatabaseProvider;
    this.permitsDatabaseProvider = permitsDatabaseProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public UserTicketsRepository get() {
    // Arguments are fetched in the order the repository constructor takes them. Each call asks
    // every provider again and returns a new repository, so sharing of the databases or service
    // depends on how those providers are scoped.
    return newInstance(userRepositoryProvider.get(), ticketsDatabaseProvider.get(), permitsDatabaseProvider.get(), apiServiceProvider.get());
  }

  public static UserTicketsRepository_Factory create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<TicketsDatabase> ticketsDatabaseProvider,
      Provider<PermitsDatabase> permitsDatabaseProvider,
      Provider<TicketsApiService> apiServiceProvider) {
    return new UserTicketsRepository_Factory(userRepositoryProvider, ticketsDatabaseProvider, permitsDatabaseProvider, apiServiceProvider);
  }

  /**
   * This static builder lets code construct the repository from ready values without going through
   * any provider.
   */
  public static UserTicketsRepository newInstance(UserRepository userRepository,
      TicketsDatabase ticketsDatabase, PermitsDatabase permitsDatabase,
      TicketsApiService apiService) {
    return new UserTicketsRepository(userRepository, ticketsDatabase, permitsDatabase, apiService);
  }
}

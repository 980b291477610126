/*
 * Builds TicketingViewModel.Factory objects for Dagger by pulling one value from each of five
 * providers and passing them to the Factory constructor. create wraps the providers and get
 * resolves them on every call. newInstance does the construction itself, so callers that already
 * hold the values can skip the providers.
 */
package com.fensanix.features.tickets.ui.viewmodel;

import com.fensanix.api.repository.UserRepository;
import com.fensanix.features.tickets.api.repository.DateTimeRepository;
import com.fensanix.features.tickets.api.repository.TopupsRepository;
import com.fensanix.features.tickets.api.repository.UserTicketsRepository;
import com.fensanix.puffin.util.HeartbeatPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TicketingViewModel_Factory_Factory implements Factory<TicketingViewModel.Factory> {
  /**
   * The providers are kept rather than their values, so each get call resolves its dependencies
   * again. Whether that yields shared or new repositories depends on how each provider is scoped.
   */
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<UserTicketsRepository> ticketsRepositoryProvider;

  private final Provider<TopupsRepository> topupsRepositoryProvider;

  private final Provider<HeartbeatPreferences> heartbeatPreferencesProvider;

  private final Provider<DateTimeRepository> dateTimeRepositoryProvider;

  public TicketingViewModel_Factory_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<UserTicketsRepository> ticketsRepositoryProvider,
      Provider<TopupsRepository> topupsRepositoryProvider,
      Provider<HeartbeatPreferences> heartbeatPreferencesProvider,
      Provider<DateTimeRepository> dateTimeRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.ticketsRepositoryProvider = ticketsRepositoryProvider;
    this.topupsRepositoryProvider = topupsRepositoryProvider;
    this.heartbeatPreferencesProvider = heartbeatPreferencesProvider;
    this.dateTimeRepositoryProvider = dateTimeRepositoryProvider;
  }

  @Override
  public TicketingViewModel.Factory get() {
    // Java evaluates the arguments left to right, so the providers are queried in the order of the
    // Factory constructor's parameters. Nothing is cached, so two get calls return two distinct
    // Factory objects.
    return newInstance(userRepositoryProvider.get(), ticketsRepositoryProvider.get(), topupsRepositoryProvider.get(), heartbeatPreferencesProvider.get(), dateTimeRepositoryProvider.get());
  }

  /**
   * Has the same effect as calling the constructor with the same five providers.
   */
  public static TicketingViewModel_Factory_Factory create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<UserTicketsRepository> ticketsRepositoryProvider,
      Provider<TopupsRepository> topupsRepositoryProvider,
      Provider<HeartbeatPreferences> heartbeatPreferencesProvider,
      Provider<DateTimeRepository> dateTimeRepositoryProvider) {
    return new TicketingViewModel_Factory_Factory(userRepositoryProvider, ticketsRepositoryProvider, topupsRepositoryProvider, heartbeatPreferencesProvider, dateTimeRepositoryProvider);
  }

  /**
   * Passes the values straight through with no null checks, so a null argument reaches the Factory
   * constructor as is.
   */
  public static TicketingViewModel.Factory newInstance(UserRepository userRepository,
      UserTicketsRepository ticketsRepository, TopupsRepository topupsRepository,
      HeartbeatPreferences heartbeatPreferences, DateTimeRepository dateTimeRepository) {
    return new TicketingViewModel.Factory(userRepository, ticketsRepository, topupsRepository, heartbeatPreferences, dateTimeRepository);
  }
}

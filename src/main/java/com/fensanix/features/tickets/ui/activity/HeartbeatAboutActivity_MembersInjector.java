/*
 * Fills the four injected fields of a HeartbeatAboutActivity. The providers handed to create or
 * the constructor are kept, and each injectMembers call asks every provider for a value. It then
 * passes each value to the matching static setter, in the order preferences, tickets repository,
 * permits database, tickets helper. Each static setter only assigns one field, so a caller holding
 * a ready instance can set a field without a provider.
 */
package com.fensanix.features.tickets.ui.activity;

import com.fensanix.features.permits.api.source.PermitsDatabase;
import com.fensanix.features.tickets.api.helpers.TicketsHelper;
import com.fensanix.puffin.util.HeartbeatPreferences;
import com.fensanix.puffin.util.TicketsDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HeartbeatAboutActivity_MembersInjector implements MembersInjector<HeartbeatAboutActivity> {
  /**
   * One provider per injected field; whether get() returns a shared or a fresh object is decided
   * by the provider, not here.
   */
  private final Provider<HeartbeatPreferences> heartbeatPreferencesProvider;

  private final Provider<TicketsDatabase> ticketsRepositoryProvider;

  private final Provider<PermitsDatabase> permitsDatabaseProvider;

  private final Provider<TicketsHelper> ticketsHelperProvider;

  public HeartbeatAboutActivity_MembersInjector(
      Provider<HeartbeatPreferences> heartbeatPreferencesProvider,
      Provider<TicketsDatabase> ticketsRepositoryProvider,
      Provider<PermitsDatabase> permitsDatabaseProvider,
      Provider<TicketsHelper> ticketsHelperProvider) {
    this.heartbeatPreferencesProvider = heartbeatPreferencesProvider;
    this.ticketsRepositoryProvider = ticketsRepositoryProvider;
    this.permitsDatabaseProvider = permitsDatabaseProvider;
    this.ticketsHelperProvider = ticketsHelperProvider;
  }

  public static MembersInjector<HeartbeatAboutActivity> create(
      Provider<HeartbeatPreferences> heartbeatPreferencesProvider,
      Provider<TicketsDatabase> ticketsRepositoryProvider,
      Provider<PermitsDatabase> permitsDatabaseProvider,
      Provider<TicketsHelper> ticketsHelperProvider) {
    return new HeartbeatAboutActivity_MembersInjector(heartbeatPreferencesProvider, ticketsRepositoryProvider, permitsDatabaseProvider, ticketsHelperProvider);
  }

  /**
   * Values are fetched at call time, so calling this twice on one activity replaces all four
   * fields with new results from the providers.
   */
  @Override
  public void injectMembers(HeartbeatAboutActivity instance) {
    injectHeartbeatPreferences(instance, heartbeatPreferencesProvider.get());
    injectTicketsRepository(instance, ticketsRepositoryProvider.get());
    injectPermitsDatabase(instance, permitsDatabaseProvider.get());
    injectTicketsHelper(instance, ticketsHelperProvider.get());
  }

  /**
   * Assigns directly to the activity's public field, which is why those fields are not private.
   */
  public static void injectHeartbeatPreferences(HeartbeatAboutActivity instance,
      HeartbeatPreferences heartbeatPreferences) {
    instance.heartbeatPreferences = heartbeatPreferences;
  }

  public static void injectTicketsRepository(HeartbeatAboutActivity instance,
      TicketsDatabase ticketsRepository) {
    instance.ticketsRepository = ticketsRepository;
  }

  public static void injectPermitsDatabase(HeartbeatAboutActivity instance,
      PermitsDatabase permitsDatabase) {
    instance.permitsDatabase = permitsDatabase;
  }

  public static void injectTicketsHelper(HeartbeatAboutActivity instance,
      TicketsHelper ticketsHelper) {
    instance.ticketsHelper = ticketsHelper;
  }
}

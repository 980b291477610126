/*
 * Fills the six @Inject fields of a JobHeartbeat from providers held since construction.
 * injectMembers asks each provider once per call, in a fixed order, and passes each value to a
 * static setter that writes the field directly. The setters can also be called alone to set a
 * single field. Nothing here checks for null, so a provider that returns null leaves that field
 * null.
 */
package com.fensanix.puffin.ui.notifications.tickets;

import android.content.Context;

import com.fensanix.api.helper.BackgroundTicketsHelper;
import com.fensanix.api.repository.UserRepository;
import com.fensanix.features.permits.api.source.PermitsDatabase;
import com.fensanix.puffin.util.HeartbeatPreferences;
import com.fensanix.puffin.util.TicketsDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JobHeartbeat_MembersInjector implements MembersInjector<JobHeartbeat> {
  /**
   * Providers are kept instead of values, so every injectMembers call asks each one again, and
   * scoping decides whether instances are shared.
   */
  private final Provider<BackgroundTicketsHelper> ticketsHelperProvider;

  private final Provider<TicketsDatabase> ticketsDatabaseProvider;

  private final Provider<PermitsDatabase> permitsDatabaseProvider;

  private final Provider<HeartbeatPreferences> heartbeatPreferencesProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public JobHeartbeat_MembersInjector(Provider<BackgroundTicketsHelper> ticketsHelperProvider,
      Provider<TicketsDatabase> ticketsDatabaseProvider,
      Provider<PermitsDatabase> permitsDatabaseProvider,
      Provider<HeartbeatPreferences> heartbeatPreferencesProvider,
      Provider<Context> contextProvider, Provider<UserRepository> userRepositoryProvider) {
    this.ticketsHelperProvider = ticketsHelperProvider;
    this.ticketsDatabaseProvider = ticketsDatabaseProvider;
    this.permitsDatabaseProvider = permitsDatabaseProvider;
    this.heartbeatPreferencesProvider = heartbeatPreferencesProvider;
    this.contextProvider = contextProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  /**
   * This static factory only forwards to the constructor, with the argument order unchanged.
   */
  public static MembersInjector<JobHeartbeat> create(
      Provider<BackgroundTicketsHelper> ticketsHelperProvider,
      Provider<TicketsDatabase> ticketsDatabaseProvider,
      Provider<PermitsDatabase> permitsDatabaseProvider,
      Provider<HeartbeatPreferences> heartbeatPreferencesProvider,
      Provider<Context> contextProvider, Provider<UserRepository> userRepositoryProvider) {
    return new JobHeartbeat_MembersInjector(ticketsHelperProvider, ticketsDatabaseProvider, permitsDatabaseProvider, heartbeatPreferencesProvider, contextProvider, userRepositoryProvider);
  }

  @Override
  public void injectMembers(JobHeartbeat instance) {
    // Fields are set in this order. A provider that throws leaves the fields after it unset, with
    // earlier ones already assigned.
    injectTicketsHelper(instance, ticketsHelperProvider.get());
    injectTicketsDatabase(instance, ticketsDatabaseProvider.get());
    injectPermitsDatabase(instance, permitsDatabaseProvider.get());
    injectHeartbeatPreferences(instance, heartbeatPreferencesProvider.get());
    injectContext(instance, contextProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
  }

  /**
   * Direct assignment works only while JobHeartbeat's field keeps its exact name and stays
   * non-private. Renaming it breaks these setters.
   */
  public static void injectTicketsHelper(JobHeartbeat instance,
      BackgroundTicketsHelper ticketsHelper) {
    instance.ticketsHelper = ticketsHelper;
  }

  public static void injectTicketsDatabase(JobHeartbeat instance, TicketsDatabase ticketsDatabase) {
    instance.ticketsDatabase = ticketsDatabase;
  }

  public static void injectPermitsDatabase(JobHeartbeat instance,
      PermitsDatabase permitsDatabase) {
    instance.permitsDatabase = permitsDatabase;
  }

  public static void injectHeartbeatPreferences(JobHeartbeat instance,
      HeartbeatPreferences heartbeatPreferences) {
    instance.heartbeatPreferences = heartbeatPreferences;
  }

  /**
   * The Context set here is the one JobHeartbeat uses for widget updates and for scheduling or
   * cancelling jobs.
   */
  public static void injectContext(JobHeartbeat instance, Context context) {
    instance.context = context;
  }

  public static void injectUserRepository(JobHeartbeat instance, UserRepository userRepository) {
    instance.userRepository = userRepository;
  }
}

/*
 * Fills the five injected fields of an already created VerificationActivity under Dagger's
 * MembersInjector contract. The injector holds one provider per field. injectMembers asks each
 * provider for a value and hands it to a static setter that writes the field directly. Each setter
 * can also be called alone to set a single field, for example with a test double. The setters
 * assign the activity's fields from another class in the same package, so those fields cannot be
 * private.
 */
package com.fensanix.features.verification.ui.activity;

import com.fensanix.features.permits.api.source.PermitsDatabase;
import com.fensanix.features.tickets.api.helpers.TicketsHelper;
import com.fensanix.features.verification.api.helpers.VerificationHelper;
import com.fensanix.puffin.util.HeartbeatPreferences;
import com.fensanix.puffin.util.TicketsDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VerificationActivity_MembersInjector implements MembersInjector<VerificationActivity> {
  private final Provider<TicketsHelper> ticketsHelperProvider;

  private final Provider<VerificationHelper> verificationHelperProvider;

  private final Provider<TicketsDatabase> ticketsDatabaseProvider;

  private final Provider<PermitsDatabase> permitsDatabaseProvider;

  private final Provider<HeartbeatPreferences> heartbeatPreferencesProvider;

  public VerificationActivity_MembersInjector(Provider<TicketsHelper> ticketsHelperProvider,
      Provider<VerificationHelper> verificationHelperProvider,
      Provider<TicketsDatabase> ticketsDatabaseProvider,
      Provider<PermitsDatabase> permitsDatabaseProvider,
      Provider<HeartbeatPreferences> heartbeatPreferencesProvider) {
    this.ticketsHelperProvider = ticketsHelperProvider;
    this.verificationHelperProvider = verificationHelperProvider;
    this.ticketsDatabaseProvider = ticketsDatabaseProvider;
    this.permitsDatabaseProvider = permitsDatabaseProvider;
    this.heartbeatPreferencesProvider = heartbeatPreferencesProvider;
  }

  /**
   * Returns the injector typed as the MembersInjector interface. The providers are stored without
   * checks, so a null provider fails only when injectMembers calls get on it.
   */
  public static MembersInjector<VerificationActivity> create(
      Provider<TicketsHelper> ticketsHelperProvider,
      Provider<VerificationHelper> verificationHelperProvider,
      Provider<TicketsDatabase> ticketsDatabaseProvider,
      Provider<PermitsDatabase> permitsDatabaseProvider,
      Provider<HeartbeatPreferences> heartbeatPreferencesProvider) {
    return new VerificationActivity_MembersInjector(ticketsHelperProvider, verificationHelperProvider, ticketsDatabaseProvider, permitsDatabaseProvider, heartbeatPreferencesProvider);
  }

  @Override
  public void injectMembers(VerificationActivity instance) {
    // The fields are set one after another in this order. If a provider throws, the fields before
    // it are already set and the rest stay as they were.
    injectTicketsHelper(instance, ticketsHelperProvider.get());
    injectVerificationHelper(instance, verificationHelperProvider.get());
    injectTicketsDatabase(instance, ticketsDatabaseProvider.get());
    injectPermitsDatabase(instance, permitsDatabaseProvider.get());
    injectHeartbeatPreferences(instance, heartbeatPreferencesProvider.get());
  }

  public static void injectTicketsHelper(VerificationActivity instance,
      TicketsHelper ticketsHelper) {
    // This is a plain assignment: any earlier value is overwritten, and a null argument is stored
    // as given.
    instance.ticketsHelper = ticketsHelper;
  }

  public static void injectVerificationHelper(VerificationActivity instance,
      VerificationHelper verificationHelper) {
    instance.verificationHelper = verificationHelper;
  }

  public static void injectTicketsDatabase(VerificationActivity instance,
      TicketsDatabase ticketsDatabase) {
    instance.ticketsDatabase = ticketsDatabase;
  }

  public static void injectPermitsDatabase(VerificationActivity instance,
      PermitsDatabase permitsDatabase) {
    instance.permitsDatabase = permitsDatabase;
  }

  public static void injectHeartbeatPreferences(VerificationActivity instance,
      HeartbeatPreferences heartbeatPreferences) {
    instance.heartbeatPreferences = heartbeatPreferences;
  }
}

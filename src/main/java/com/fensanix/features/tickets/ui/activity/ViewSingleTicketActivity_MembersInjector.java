/*
 * Fills the five injected fields of a ViewSingleTicketActivity from providers kept at
 * construction. injectMembers asks each provider once per call and passes each value to a static
 * setter that only assigns that one field. The order is tickets repository, permits database,
 * tickets helper, heartbeat preferences, pictureHelper. create is a static shortcut for the
 * constructor, and the setters can be called directly when a value is already at hand.
 */
package com.fensanix.features.tickets.ui.activity;

import com.fensanix.features.permits.api.source.PermitsDatabase;
import com.fensanix.features.tickets.api.helpers.TicketsHelper;
import com.fensanix.features.verification.api.helpers.VerificationHelper;
import com.fensanix.puffin.util.HeartbeatPreferences;
import com.fensanix.puffin.util.TicketsDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewSingleTicketActivity_MembersInjector implements MembersInjector<ViewSingleTicketActivity> {
  private final Provider<TicketsDatabase> ticketsRepositoryProvider;

  private final Provider<PermitsDatabase> permitsDatabaseProvider;

  private final Provider<TicketsHelper> ticketsHelperProvider;

  private final Provider<HeartbeatPreferences> heartbeatPreferencesProvider;

  /**
   * Typed as VerificationHelper but stored in the activity's pictureHelper field; the provider and
   * setter names follow the field, not the type.
   */
  private final Provider<VerificationHelper> pictureHelperProvider;

  /**
   * The constructor only stores the providers; no provider is asked for a value until
   * injectMembers runs.
   */
  public ViewSingleTicketActivity_MembersInjector(
      Provider<TicketsDatabase> ticketsRepositoryProvider,
      Provider<PermitsDatabase> permitsDatabaseProvider,
      Provider<TicketsHelper> ticketsHelperProvider,
      Provider<HeartbeatPreferences> heartbeatPreferencesProvider,
      Provider<VerificationHelper> pictureHelperProvider) {
    this.ticketsRepositoryProvider = ticketsRepositoryProvider;
    this.permitsDatabaseProvider = permitsDatabaseProvider;
    this.ticketsHelperProvider = ticketsHelperProvider;
    this.heartbeatPreferencesProvider = heartbeatPreferencesProvider;
    this.pictureHelperProvider = pictureHelperProvider;
  }

  public static MembersInjector<ViewSingleTicketActivity> create(
      Provider<TicketsDatabase> ticketsRepositoryProvider,
      Provider<PermitsDatabase> permitsDatabaseProvider,
      Provider<TicketsHelper> ticketsHelperProvider,
      Provider<HeartbeatPreferences> heartbeatPreferencesProvider,
      Provider<VerificationHelper> pictureHelperProvider) {
    return new ViewSingleTicketActivity_MembersInjector(ticketsRepositoryProvider, permitsDatabaseProvider, ticketsHelperProvider, heartbeatPreferencesProvider, pictureHelperProvider);
  }

  /**
   * Each call reads new values, so the activity's fields hold whatever the providers returned at
   * the time of this call, with no null check.
   */
  @Override
  public void injectMembers(ViewSingleTicketActivity instance) {
    injectTicketsRepository(instance, ticketsRepositoryProvider.get());
    injectPermitsDatabase(instance, permitsDatabaseProvider.get());
    injectTicketsHelper(instance, ticketsHelperProvider.get());
    injectHeartbeatPreferences(instance, heartbeatPreferencesProvider.get());
    injectPictureHelper(instance, pictureHelperProvider.get());
  }

  /**
   * Each setter writes one field on the activity, so those fields must be reachable from this
   * class.
   */
  public static void injectTicketsRepository(ViewSingleTicketActivity instance,
      TicketsDatabase ticketsRepository) {
    instance.ticketsRepository = ticketsRepository;
  }

  public static void injectPermitsDatabase(ViewSingleTicketActivity instance,
      PermitsDatabase permitsDatabase) {
    instance.permitsDatabase = permitsDatabase;
  }

  public static void injectTicketsHelper(ViewSingleTicketActivity instance,
      TicketsHelper ticketsHelper) {
    instance.ticketsHelper = ticketsHelper;
  }

  public static void injectHeartbeatPreferences(ViewSingleTicketActivity instance,
      HeartbeatPreferences heartbeatPreferences) {
    instance.heartbeatPreferences = heartbeatPreferences;
  }

  public static void injectPictureHelper(ViewSingleTicketActivity instance,
      VerificationHelper pictureHelper) {
    instance.pictureHelper = pictureHelper;
  }
}

/*
 * Sets the two injected fields of TicketWidgetConfigureActivity, the tickets database and the
 * widget preferences, after the activity has been created. injectMembers calls each provider once
 * and passes the result to a static helper that assigns the field directly. Those fields must
 * therefore stay non-private and reachable from this package.
 */
package com.fensanix.puffin.ui.widget.tickets;

import com.fensanix.puffin.util.TicketsDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TicketWidgetConfigureActivity_MembersInjector implements MembersInjector<TicketWidgetConfigureActivity> {
  private final Provider<TicketsDatabase> ticketsRepositoryProvider;

  private final Provider<TicketWidgetPreferences> preferencesProvider;

  public TicketWidgetConfigureActivity_MembersInjector(
      Provider<TicketsDatabase> ticketsRepositoryProvider,
      Provider<TicketWidgetPreferences> preferencesProvider) {
    this.ticketsRepositoryProvider = ticketsRepositoryProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<TicketWidgetConfigureActivity> create(
      Provider<TicketsDatabase> ticketsRepositoryProvider,
      Provider<TicketWidgetPreferences> preferencesProvider) {
    return new TicketWidgetConfigureActivity_MembersInjector(ticketsRepositoryProvider, preferencesProvider);
  }

  @Override
  public void injectMembers(TicketWidgetConfigureActivity instance) {
    // The two assignments are independent of each other; the database is simply set before the
    // preferences.
    injectTicketsRepository(instance, ticketsRepositoryProvider.get());
    injectPreferences(instance, preferencesProvider.get());
  }

  /**
   * Static helpers allow one field to be set without building an injector or providers.
   */
  public static void injectTicketsRepository(TicketWidgetConfigureActivity instance,
      TicketsDatabase ticketsRepository) {
    instance.ticketsRepository = ticketsRepository;
  }

  public static void injectPreferences(TicketWidgetConfigureActivity instance,
      TicketWidgetPreferences preferences) {
    instance.preferences = preferences;
  }
}

/*
 * Fills the preferences field of a TicketNotificationSettingsActivity that already exists:
 * injectMembers asks the provider for an instance and assigns it directly. Because the field is
 * assigned directly, it must stay non-private and visible from this package.
 */
package com.fensanix.puffin.ui.notifications.tickets;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TicketNotificationSettingsActivity_MembersInjector implements MembersInjector<TicketNotificationSettingsActivity> {
  private final Provider<TicketNotificationPreferences> preferencesProvider;

  public TicketNotificationSettingsActivity_MembersInjector(
      Provider<TicketNotificationPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<TicketNotificationSettingsActivity> create(
      Provider<TicketNotificationPreferences> preferencesProvider) {
    return new TicketNotificationSettingsActivity_MembersInjector(preferencesProvider);
  }

  @Override
  public void injectMembers(TicketNotificationSettingsActivity instance) {
    // The provider is asked again on every injection, so whether each call gets the same instance
    // depends on how the provider is bound.
    injectPreferences(instance, preferencesProvider.get());
  }

  public static void injectPreferences(TicketNotificationSettingsActivity instance,
      TicketNotificationPreferences preferences) {
    instance.preferences = preferences;
  }
}

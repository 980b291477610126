/*
 * Builds TicketNotificationPreferences for dependency injection: get() takes a Context from the
 * provider and passes it to newInstance. Each call therefore constructs a new preferences object
 * rather than reusing one.
 */
package com.fensanix.puffin.ui.notifications.tickets;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TicketNotificationPreferences_Factory implements Factory<TicketNotificationPreferences> {
  private final Provider<Context> contextProvider;

  public TicketNotificationPreferences_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TicketNotificationPreferences get() {
    return newInstance(contextProvider.get());
  }

  public static TicketNotificationPreferences_Factory create(Provider<Context> contextProvider) {
    return new TicketNotificationPreferences_Factory(contextProvider);
  }

  /**
   * Static wrapper so callers can build the object from a Context without going through a
   * provider.
   */
  public static TicketNotificationPreferences newInstance(Context context) {
    return new TicketNotificationPreferences(context);
  }
}

/*
 * Sets the two injected fields of PermitsActivity from providers: injectMembers asks each provider
 * for an instance and assigns it directly to the activity's public fields. The static inject
 * methods each do one assignment and can be called on their own.
 */
package com.fensanix.features.permits.ui.activity;

import com.fensanix.features.permits.api.source.PermitsDatabase;
import com.fensanix.features.tickets.api.helpers.TicketsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PermitsActivity_MembersInjector implements MembersInjector<PermitsActivity> {
  private final Provider<TicketsHelper> permitsHelperProvider;

  private final Provider<PermitsDatabase> permitsDatabaseProvider;

  public PermitsActivity_MembersInjector(
      Provider<TicketsHelper> permitsHelperProvider,
      Provider<PermitsDatabase> permitsDatabaseProvider) {
    this.permitsHelperProvider = permitsHelperProvider;
    this.permitsDatabaseProvider = permitsDatabaseProvider;
  }

  public static MembersInjector<PermitsActivity> create(
      Provider<TicketsHelper> permitsHelperProvider,
      Provider<PermitsDatabase> permitsDatabaseProvider) {
    return new PermitsActivity_MembersInjector(permitsHelperProvider, permitsDatabaseProvider);
  }

  @Override
  public void injectMembers(PermitsActivity instance) {
    // Each call fetches from the providers again, so whether instances are shared between
    // activities depends on the providers.
    injectPermitsHelper(instance, permitsHelperProvider.get());
    injectPermitsDatabase(instance, permitsDatabaseProvider.get());
  }

  public static void injectPermitsHelper(PermitsActivity instance, TicketsHelper permitsHelper) {
    instance.permitsHelper = permitsHelper;
  }

  public static void injectPermitsDatabase(
      PermitsActivity instance, PermitsDatabase permitsDatabase) {
    instance.permitsDatabase = permitsDatabase;
  }
}

/*
 * Sets TopupDetailsActivity's topupHelper field. injectMembers takes one TopupsHelper from the
 * stored provider per call and assigns it directly, and the static injectTopupHelper sets it from
 * a given value. The activity must be injected before it reads the field.
 */
package com.fensanix.features.tickets.ui.activity;

import com.fensanix.features.tickets.api.helpers.TopupsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TopupDetailsActivity_MembersInjector implements MembersInjector<TopupDetailsActivity> {
  private final Provider<TopupsHelper> topupHelperProvider;

  public TopupDetailsActivity_MembersInjector(Provider<TopupsHelper> topupHelperProvider) {
    this.topupHelperProvider = topupHelperProvider;
  }

  public static MembersInjector<TopupDetailsActivity> create(Provider<TopupsHelper> topupHelperProvider) {
    return new TopupDetailsActivity_MembersInjector(topupHelperProvider);
  }

  @Override
  public void injectMembers(TopupDetailsActivity instance) {
    injectTopupHelper(instance, topupHelperProvider.get());
  }

  public static void injectTopupHelper(TopupDetailsActivity instance, TopupsHelper topupHelper) {
    instance.topupHelper = topupHelper;
  }
}

/*
 * Sets the cardHelper field of an existing ManageCardListActivity to a CardsApiHelper from the
 * stored provider, by way of the static injectCardHelper, which can also be used on its own.
 */
package com.fensanix.features.cards.ui.activity;

import com.fensanix.features.cards.api.helpers.CardsApiHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ManageCardListActivity_MembersInjector implements MembersInjector<ManageCardListActivity> {
  private final Provider<CardsApiHelper> cardHelperProvider;

  public ManageCardListActivity_MembersInjector(Provider<CardsApiHelper> cardHelperProvider) {
    this.cardHelperProvider = cardHelperProvider;
  }

  public static MembersInjector<ManageCardListActivity> create(
      Provider<CardsApiHelper> cardHelperProvider) {
    return new ManageCardListActivity_MembersInjector(cardHelperProvider);
  }

  @Override
  public void injectMembers(ManageCardListActivity instance) {
    injectCardHelper(instance, cardHelperProvider.get());
  }

  public static void injectCardHelper(ManageCardListActivity instance, CardsApiHelper cardHelper) {
    // Direct assignment with no null check; the field must be reachable from this package.
    instance.cardHelper = cardHelper;
  }
}

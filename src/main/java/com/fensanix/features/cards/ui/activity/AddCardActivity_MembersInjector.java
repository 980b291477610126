/*
 * Sets the paymentHelper field of an existing AddCardActivity to a CardsApiHelper taken from the
 * stored provider. injectMembers does this through the static injectPaymentHelper, which can also
 * be called alone.
 */
package com.fensanix.features.cards.ui.activity;

import com.fensanix.features.cards.api.helpers.CardsApiHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddCardActivity_MembersInjector implements MembersInjector<AddCardActivity> {
  private final Provider<CardsApiHelper> paymentHelperProvider;

  public AddCardActivity_MembersInjector(Provider<CardsApiHelper> paymentHelperProvider) {
    this.paymentHelperProvider = paymentHelperProvider;
  }

  public static MembersInjector<AddCardActivity> create(
      Provider<CardsApiHelper> paymentHelperProvider) {
    return new AddCardActivity_MembersInjector(paymentHelperProvider);
  }

  @Override
  public void injectMembers(AddCardActivity instance) {
    // A fresh get() runs on each call, so each injected activity receives whatever helper the
    // provider returns at that moment.
    injectPaymentHelper(instance, paymentHelperProvider.get());
  }

  public static void injectPaymentHelper(AddCardActivity instance,
      CardsApiHelper paymentHelper) {
    instance.paymentHelper = paymentHelper;
  }
}

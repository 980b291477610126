/*
 * Sets the five injected fields of a CheckoutActivity through dagger's MembersInjector contract.
 * The constructor or create() stores one javax.inject.Provider per dependency. injectMembers then
 * calls get() on each provider in a fixed order and hands each value to a static helper. Each
 * helper writes straight into a CheckoutActivity field, so those fields cannot be private.
 */
package com.fensanix.features.checkout.ui.activity;

import com.fensanix.api.repository.UserRepository;
import com.fensanix.features.cards.api.helpers.CardsApiHelper;
import com.fensanix.features.checkout.api.helpers.PaymentsHelper;
import com.fensanix.features.tickets.api.helpers.TicketsHelper;
import com.fensanix.puffin.util.TicketsDatabase;

import dagger.MembersInjector;

public final class CheckoutActivity_MembersInjector implements MembersInjector<CheckoutActivity> {
  private final javax.inject.Provider<PaymentsHelper> paymentsHelperProvider;

  private final javax.inject.Provider<TicketsHelper> ticketsHelperProvider;

  private final javax.inject.Provider<CardsApiHelper> cardsApiHelperProvider;

  /**
   * Despite the "Repository" name, this provider yields a TicketsDatabase, and its value is stored
   * in CheckoutActivity.ticketsRepository.
   */
  private final javax.inject.Provider<TicketsDatabase> ticketsRepositoryProvider;

  private final javax.inject.Provider<UserRepository> userRepositoryProvider;

  public CheckoutActivity_MembersInjector(javax.inject.Provider<PaymentsHelper> paymentsHelperProvider, javax.inject.Provider<TicketsHelper> ticketsHelperProvider, javax.inject.Provider<CardsApiHelper> cardsApiHelperProvider, javax.inject.Provider<TicketsDatabase> ticketsRepositoryProvider, javax.inject.Provider<UserRepository> userRepositoryProvider) {
    this.paymentsHelperProvider = paymentsHelperProvider;
    this.ticketsHelperProvider = ticketsHelperProvider;
    this.cardsApiHelperProvider = cardsApiHelperProvider;
    this.ticketsRepositoryProvider = ticketsRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  /**
   * Static factory with the same parameters and order as the constructor, so the two can be used
   * interchangeably.
   */
  public static MembersInjector<CheckoutActivity> create(javax.inject.Provider<PaymentsHelper> paymentsHelperProvider, javax.inject.Provider<TicketsHelper> ticketsHelperProvider, javax.inject.Provider<CardsApiHelper> cardsApiHelperProvider, javax.inject.Provider<TicketsDatabase> ticketsRepositoryProvider, javax.inject.Provider<UserRepository> userRepositoryProvider) {
    return new CheckoutActivity_MembersInjector(paymentsHelperProvider, ticketsHelperProvider, cardsApiHelperProvider, ticketsRepositoryProvider, userRepositoryProvider);
  }

  @Override
  public void injectMembers(CheckoutActivity instance) {
    // Each provider's get() is called once per injection. Whether two activities receive the same
    // instance depends on how each provider is scoped, not on this class.
    injectPaymentsHelper(instance, paymentsHelperProvider.get());
    injectTicketsHelper(instance, ticketsHelperProvider.get());
    injectCardsApiHelper(instance, cardsApiHelperProvider.get());
    injectTicketsRepository(instance, ticketsRepositoryProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
  }

  /**
   * The static helpers assign whatever they are given with no null check, so passing null leaves
   * the field null. Callers can use them to set one field without going through the providers.
   */
  public static void injectPaymentsHelper(CheckoutActivity instance, PaymentsHelper paymentsHelper) {
    instance.paymentsHelper = paymentsHelper;
  }

  public static void injectTicketsHelper(CheckoutActivity instance, TicketsHelper ticketsHelper) {
    instance.ticketsHelper = ticketsHelper;
  }

  public static void injectCardsApiHelper(CheckoutActivity instance, CardsApiHelper cardsApiHelper) {
    instance.cardsApiHelper = cardsApiHelper;
  }

  public static void injectTicketsRepository(CheckoutActivity instance,
      TicketsDatabase ticketsRepository) {
    instance.ticketsRepository = ticketsRepository;
  }

  public static void injectUserRepository(CheckoutActivity instance,
      UserRepository userRepository) {
    instance.userRepository = userRepository;
  }
}

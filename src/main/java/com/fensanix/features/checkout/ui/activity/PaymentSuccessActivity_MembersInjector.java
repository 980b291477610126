/*
 * Sets the two injected fields of a PaymentSuccessActivity from two providers, following dagger's
 * MembersInjector contract. Those fields are public, which lets the static helpers assign them
 * directly.
 */
package com.fensanix.features.checkout.ui.activity;

import com.fensanix.puffin.util.PromptsPreferences;
import com.fensanix.puffin.util.TicketsDatabase;

import dagger.MembersInjector;

public final class PaymentSuccessActivity_MembersInjector implements MembersInjector<PaymentSuccessActivity> {
  private final javax.inject.Provider<TicketsDatabase> mTicketsRepositoryProvider;

  private final javax.inject.Provider<PromptsPreferences> promptsPreferencesProvider;

  public PaymentSuccessActivity_MembersInjector(
      javax.inject.Provider<TicketsDatabase> mTicketsRepositoryProvider,
      javax.inject.Provider<PromptsPreferences> promptsPreferencesProvider) {
    this.mTicketsRepositoryProvider = mTicketsRepositoryProvider;
    this.promptsPreferencesProvider = promptsPreferencesProvider;
  }

  public static MembersInjector<PaymentSuccessActivity> create(
      javax.inject.Provider<TicketsDatabase> mTicketsRepositoryProvider,
      javax.inject.Provider<PromptsPreferences> promptsPreferencesProvider) {
    return new PaymentSuccessActivity_MembersInjector(mTicketsRepositoryProvider, promptsPreferencesProvider);
  }

  @Override
  public void injectMembers(PaymentSuccessActivity instance) {
    // The database is injected before the preferences. Both must be set before
    // PaymentSuccessActivity reads them in onCreate.
    injectMTicketsRepository(instance, mTicketsRepositoryProvider.get());
    injectPromptsPreferences(instance, promptsPreferencesProvider.get());
  }

  public static void injectMTicketsRepository(PaymentSuccessActivity instance,
      TicketsDatabase mTicketsRepository) {
    // Plain assignment with no null check. A null argument leaves the field null.
    instance.mTicketsRepository = mTicketsRepository;
  }

  public static void injectPromptsPreferences(PaymentSuccessActivity instance,
      PromptsPreferences promptsPreferences) {
    instance.promptsPreferences = promptsPreferences;
  }
}

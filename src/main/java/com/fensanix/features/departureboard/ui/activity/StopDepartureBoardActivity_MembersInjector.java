/*
 * Fills the five dependency fields of a StopDepartureBoardActivity from providers given at
 * construction. injectMembers asks each provider for one value per call, in a fixed order, and
 * hands each value to a static setter that writes the activity's field directly. Each static
 * setter can also be called alone to set a single field, and create simply wraps the constructor.
 * Nothing is cached here, so whether two injections share an instance depends on the providers
 * passed in.
 */
package com.fensanix.features.departureboard.ui.activity;

import com.fensanix.api.helper.StopsHelper;
import com.fensanix.api.preference.PromptsPreferences;
import com.fensanix.features.disruptions.api.repository.DisruptionsRepository;
import com.fensanix.features.favourites.helpers.FavouritesPreferences;
import com.fensanix.framework.util.feedback.preference.FeedbackPromptPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StopDepartureBoardActivity_MembersInjector implements MembersInjector<StopDepartureBoardActivity> {
  /**
   * Providers are held rather than values so that each injectMembers call fetches from them again;
   * these references never change after construction.
   */
  private final Provider<StopsHelper> stopsHelperProvider;

  private final Provider<FavouritesPreferences> favouritesPreferencesProvider;

  private final Provider<FeedbackPromptPreferences> feedbackPromptPreferencesProvider;

  private final Provider<PromptsPreferences> promptsPreferencesProvider;

  private final Provider<DisruptionsRepository> disruptionsRepositoryProvider;

  public StopDepartureBoardActivity_MembersInjector(Provider<StopsHelper> stopsHelperProvider,
      Provider<FavouritesPreferences> favouritesPreferencesProvider,
      Provider<FeedbackPromptPreferences> feedbackPromptPreferencesProvider,
      Provider<PromptsPreferences> promptsPreferencesProvider,
      Provider<DisruptionsRepository> disruptionsRepositoryProvider) {
    this.stopsHelperProvider = stopsHelperProvider;
    this.favouritesPreferencesProvider = favouritesPreferencesProvider;
    this.feedbackPromptPreferencesProvider = feedbackPromptPreferencesProvider;
    this.promptsPreferencesProvider = promptsPreferencesProvider;
    this.disruptionsRepositoryProvider = disruptionsRepositoryProvider;
  }

  public static MembersInjector<StopDepartureBoardActivity> create(
      Provider<StopsHelper> stopsHelperProvider,
      Provider<FavouritesPreferences> favouritesPreferencesProvider,
      Provider<FeedbackPromptPreferences> feedbackPromptPreferencesProvider,
      Provider<PromptsPreferences> promptsPreferencesProvider,
      Provider<DisruptionsRepository> disruptionsRepositoryProvider) {
    return new StopDepartureBoardActivity_MembersInjector(stopsHelperProvider, favouritesPreferencesProvider, feedbackPromptPreferencesProvider, promptsPreferencesProvider, disruptionsRepositoryProvider);
  }

  /**
   * This must run before the activity reads any of these fields, which stay null until then. Each
   * provider's get is called exactly once per call, in the order stops helper, favourites,
   * feedback prompt, prompts, disruptions.
   */
  @Override
  public void injectMembers(StopDepartureBoardActivity instance) {
    injectStopsHelper(instance, stopsHelperProvider.get());
    injectFavouritesPreferences(instance, favouritesPreferencesProvider.get());
    injectFeedbackPromptPreferences(instance, feedbackPromptPreferencesProvider.get());
    injectPromptsPreferences(instance, promptsPreferencesProvider.get());
    injectDisruptionsRepository(instance, disruptionsRepositoryProvider.get());
  }

  public static void injectStopsHelper(StopDepartureBoardActivity instance,
      StopsHelper stopsHelper) {
    // The field is written directly, so it must be visible from this package rather than private;
    // a null argument is stored as it is.
    instance.stopsHelper = stopsHelper;
  }

  public static void injectFavouritesPreferences(StopDepartureBoardActivity instance,
      FavouritesPreferences favouritesPreferences) {
    instance.favouritesPreferences = favouritesPreferences;
  }

  public static void injectFeedbackPromptPreferences(StopDepartureBoardActivity instance,
      FeedbackPromptPreferences feedbackPromptPreferences) {
    instance.feedbackPromptPreferences = feedbackPromptPreferences;
  }

  public static void injectPromptsPreferences(StopDepartureBoardActivity instance,
      PromptsPreferences promptsPreferences) {
    instance.promptsPreferences = promptsPreferences;
  }

  public static void injectDisruptionsRepository(StopDepartureBoardActivity instance,
      DisruptionsRepository disruptionsRepository) {
    instance.disruptionsRepository = disruptionsRepository;
  }
}

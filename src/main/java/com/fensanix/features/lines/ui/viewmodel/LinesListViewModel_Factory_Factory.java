/*
 * Dagger factory that builds LinesListViewModel.Factory from four dependencies: a lines
 * repository, a disruptions repository, favourites preferences and feedback-prompt preferences.
 * The component calls create once with four providers. Each get() then pulls one value from every
 * provider and passes them, in constructor order, to newInstance. Because newInstance is static,
 * code that already holds the four objects can build the factory without any providers.
 */
package com.fensanix.features.lines.ui.viewmodel;

import com.fensanix.features.disruptions.api.repository.DisruptionsRepository;
import com.fensanix.features.favourites.helpers.FavouritesPreferences;
import com.fensanix.features.lines.api.repository.LinesRepository;
import com.fensanix.framework.util.feedback.preference.FeedbackPromptPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The providers are kept instead of their values, so each get() resolves its dependencies at that
 * moment, under whatever scoping the component applied to each binding.
 */
public final class LinesListViewModel_Factory_Factory implements Factory<LinesListViewModel.Factory> {
  private final Provider<LinesRepository> remoteRepositoryProvider;

  private final Provider<DisruptionsRepository> disruptionsRepositoryProvider;

  private final Provider<FavouritesPreferences> favouritePreferencesProvider;

  private final Provider<FeedbackPromptPreferences> feedbackPreferencesProvider;

  public LinesListViewModel_Factory_Factory(
      Provider<LinesRepository> remoteRepositoryProvider,
      Provider<DisruptionsRepository> disruptionsRepositoryProvider,
      Provider<FavouritesPreferences> favouritePreferencesProvider,
      Provider<FeedbackPromptPreferences> feedbackPreferencesProvider) {
    this.remoteRepositoryProvider = remoteRepositoryProvider;
    this.disruptionsRepositoryProvider = disruptionsRepositoryProvider;
    this.favouritePreferencesProvider = favouritePreferencesProvider;
    this.feedbackPreferencesProvider = feedbackPreferencesProvider;
  }

  @Override
  public LinesListViewModel.Factory get() {
    // Arguments go in the constructor's parameter order. All four types differ, so a wrong order
    // fails to compile instead of silently mixing dependencies.
    return newInstance(remoteRepositoryProvider.get(), disruptionsRepositoryProvider.get(), favouritePreferencesProvider.get(), feedbackPreferencesProvider.get());
  }

  public static LinesListViewModel_Factory_Factory create(
      Provider<LinesRepository> remoteRepositoryProvider,
      Provider<DisruptionsRepository> disruptionsRepositoryProvider,
      Provider<FavouritesPreferences> favouritePreferencesProvider,
      Provider<FeedbackPromptPreferences> feedbackPreferencesProvider) {
    // Only stores the providers. No dependency is resolved until get() is called.
    return new LinesListViewModel_Factory_Factory(remoteRepositoryProvider, disruptionsRepositoryProvider, favouritePreferencesProvider, feedbackPreferencesProvider);
  }

  public static LinesListViewModel.Factory newInstance(LinesRepository remoteRepository,
      DisruptionsRepository disruptionsRepository, FavouritesPreferences favouritePreferences,
      FeedbackPromptPreferences feedbackPreferences) {
    return new LinesListViewModel.Factory(remoteRepository, disruptionsRepository, favouritePreferences, feedbackPreferences);
  }
}

/*
 * Fills the five dependency fields of a LineActivity from Dagger providers: favourites
 * preferences, line helper, timetable adapter, prompts preferences and disruptions repository. The
 * injector keeps one Provider per dependency; injectMembers calls get() on each once and assigns
 * the result straight to the activity, so those fields must be visible to this package. The static
 * inject methods set a single field from a value already in hand. The timetable adapter reaching
 * the activity has its own preferences set by its own factory when its provider builds it.
 */
package com.fensanix.features.lines.ui.activity;

import com.fensanix.api.preference.PromptsPreferences;
import com.fensanix.features.disruptions.api.repository.DisruptionsRepository;
import com.fensanix.features.favourites.helpers.FavouritesPreferences;
import com.fensanix.features.lines.api.helper.LineHelper;
import com.fensanix.features.lines.ui.adapter.timetable.TimetableAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LineActivity_MembersInjector implements MembersInjector<LineActivity> {
  private final Provider<FavouritesPreferences> favouritesPreferencesProvider;

  private final Provider<LineHelper> lineHelperProvider;

  private final Provider<TimetableAdapter> timetableAdapterProvider;

  private final Provider<PromptsPreferences> promptsPreferencesProvider;

  private final Provider<DisruptionsRepository> disruptionsRepositoryProvider;

  /**
   * Stores the providers only; nothing is fetched until injectMembers runs, so building this
   * injector triggers no dependency creation.
   */
  public LineActivity_MembersInjector(
      Provider<FavouritesPreferences> favouritesPreferencesProvider,
      Provider<LineHelper> lineHelperProvider,
      Provider<TimetableAdapter> timetableAdapterProvider,
      Provider<PromptsPreferences> promptsPreferencesProvider,
      Provider<DisruptionsRepository> disruptionsRepositoryProvider) {
    this.favouritesPreferencesProvider = favouritesPreferencesProvider;
    this.lineHelperProvider = lineHelperProvider;
    this.timetableAdapterProvider = timetableAdapterProvider;
    this.promptsPreferencesProvider = promptsPreferencesProvider;
    this.disruptionsRepositoryProvider = disruptionsRepositoryProvider;
  }

  /**
   * Same as the constructor; the five providers must come in the declared order, since each one
   * fills a different field.
   */
  public static MembersInjector<LineActivity> create(
      Provider<FavouritesPreferences> favouritesPreferencesProvider,
      Provider<LineHelper> lineHelperProvider,
      Provider<TimetableAdapter> timetableAdapterProvider,
      Provider<PromptsPreferences> promptsPreferencesProvider,
      Provider<DisruptionsRepository> disruptionsRepositoryProvider) {
    return new LineActivity_MembersInjector(
        favouritesPreferencesProvider,
        lineHelperProvider,
        timetableAdapterProvider,
        promptsPreferencesProvider,
        disruptionsRepositoryProvider);
  }

  /**
   * Each call fetches a value from every provider, so a fresh TimetableAdapter is built per
   * injection unless its provider is scoped to reuse one.
   */
  @Override
  public void injectMembers(LineActivity instance) {
    instance.favouritesPreferences = favouritesPreferencesProvider.get();
    instance.lineHelper = lineHelperProvider.get();
    instance.timetableAdapter = timetableAdapterProvider.get();
    instance.promptsPreferences = promptsPreferencesProvider.get();
    instance.disruptionsRepository = disruptionsRepositoryProvider.get();
  }

  /**
   * Sets just the favourites preferences field; the four setters below each replace one field the
   * same way and leave the rest untouched.
   */
  public static void injectFavouritesPreferences(LineActivity instance,
      FavouritesPreferences favouritesPreferences) {
    instance.favouritesPreferences = favouritesPreferences;
  }

  public static void injectLineHelper(LineActivity instance, LineHelper lineHelper) {
    instance.lineHelper = lineHelper;
  }

  public static void injectTimetableAdapter(LineActivity instance,
      TimetableAdapter timetableAdapter) {
    instance.timetableAdapter = timetableAdapter;
  }

  public static void injectPromptsPreferences(LineActivity instance,
      PromptsPreferences promptsPreferences) {
    instance.promptsPreferences = promptsPreferences;
  }

  public static void injectDisruptionsRepository(LineActivity instance,
      DisruptionsRepository disruptionsRepository) {
    instance.disruptionsRepository = disruptionsRepository;
  }
}

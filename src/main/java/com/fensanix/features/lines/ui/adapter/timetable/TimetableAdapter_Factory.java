/*
 * Builds TimetableAdapter instances for Dagger. get() creates an adapter with the no-argument
 * constructor and then sets its promptsPreferences field through TimetableAdapter_MembersInjector,
 * using a value fetched from the provider on every call; each get() therefore returns a new
 * adapter with preferences already set.
 */
package com.fensanix.features.lines.ui.adapter.timetable;

import com.fensanix.api.preference.PromptsPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TimetableAdapter_Factory implements Factory<TimetableAdapter> {
  private final Provider<PromptsPreferences> promptsPreferencesProvider;

  public TimetableAdapter_Factory(Provider<PromptsPreferences> promptsPreferencesProvider) {
    this.promptsPreferencesProvider = promptsPreferencesProvider;
  }

  @Override
  public TimetableAdapter get() {
    TimetableAdapter instance = newInstance();
    // Field injection must follow construction, because promptsPreferences is a field, not a
    // constructor parameter.
    TimetableAdapter_MembersInjector.injectPromptsPreferences(instance, promptsPreferencesProvider.get());
    return instance;
  }

  public static TimetableAdapter_Factory create(
      Provider<PromptsPreferences> promptsPreferencesProvider) {
    return new TimetableAdapter_Factory(promptsPreferencesProvider);
  }

  public static TimetableAdapter newInstance() {
    return new TimetableAdapter();
  }
}

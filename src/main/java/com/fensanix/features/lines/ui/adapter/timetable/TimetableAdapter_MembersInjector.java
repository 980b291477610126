/*
 * Sets the promptsPreferences field of a TimetableAdapter from a Dagger provider. injectMembers
 * fetches a value from the provider on each call and writes it straight into the adapter's public
 * field, while the static injectPromptsPreferences sets it from a value the caller already has;
 * TimetableAdapter_Factory uses the static form right after constructing an adapter.
 */
package com.fensanix.features.lines.ui.adapter.timetable;

import com.fensanix.api.preference.PromptsPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TimetableAdapter_MembersInjector implements MembersInjector<TimetableAdapter> {
  private final Provider<PromptsPreferences> promptsPreferencesProvider;

  public TimetableAdapter_MembersInjector(Provider<PromptsPreferences> promptsPreferencesProvider) {
    this.promptsPreferencesProvider = promptsPreferencesProvider;
  }

  public static MembersInjector<TimetableAdapter> create(
      Provider<PromptsPreferences> promptsPreferencesProvider) {
    return new TimetableAdapter_MembersInjector(promptsPreferencesProvider);
  }

  @Override
  public void injectMembers(TimetableAdapter instance) {
    // Overwrites any preferences already set on the adapter; nothing else on the instance is
    // touched.
    instance.promptsPreferences = promptsPreferencesProvider.get();
  }

  /**
   * Static so a factory can inject without creating this class, as TimetableAdapter_Factory does.
   */
  public static void injectPromptsPreferences(TimetableAdapter instance,
      PromptsPreferences promptsPreferences) {
    instance.promptsPreferences = promptsPreferences;
  }
}

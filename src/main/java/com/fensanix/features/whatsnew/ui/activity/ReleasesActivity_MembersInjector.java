/*
 * Fills the preferences and releaseHelper fields of a ReleasesActivity. injectMembers reads one
 * value from each of the two providers and writes them through the static injectors, which can
 * also be called on their own to set a single field.
 */
package com.fensanix.features.whatsnew.ui.activity;

import com.fensanix.features.whatsnew.api.helper.ReleaseHelper;
import com.fensanix.features.whatsnew.utils.WhatsNewPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReleasesActivity_MembersInjector implements MembersInjector<ReleasesActivity> {
  private final Provider<WhatsNewPreferences> preferencesProvider;

  private final Provider<ReleaseHelper> releaseHelperProvider;

  public ReleasesActivity_MembersInjector(Provider<WhatsNewPreferences> preferencesProvider,
      Provider<ReleaseHelper> releaseHelperProvider) {
    this.preferencesProvider = preferencesProvider;
    this.releaseHelperProvider = releaseHelperProvider;
  }

  public static MembersInjector<ReleasesActivity> create(
      Provider<WhatsNewPreferences> preferencesProvider,
      Provider<ReleaseHelper> releaseHelperProvider) {
    return new ReleasesActivity_MembersInjector(preferencesProvider, releaseHelperProvider);
  }

  @Override
  public void injectMembers(ReleasesActivity instance) {
    // Preferences are fetched and assigned before the release helper; each call asks both
    // providers again, so unscoped providers give the activity new objects every time it is
    // injected.
    injectPreferences(instance, preferencesProvider.get());
    injectReleaseHelper(instance, releaseHelperProvider.get());
  }

  public static void injectPreferences(ReleasesActivity instance,
      WhatsNewPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectReleaseHelper(ReleasesActivity instance,
      ReleaseHelper releaseHelper) {
    instance.releaseHelper = releaseHelper;
  }
}

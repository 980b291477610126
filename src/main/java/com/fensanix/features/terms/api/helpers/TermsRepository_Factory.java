package com.fensanix.features.terms.api.helpers;

import com.fensanix.features.terms.api.preference.TermsPreference;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds TermsRepository from its service and preferences. Every get() makes a new instance, so
 * any sharing depends on how this factory is wrapped.
 */
public final class TermsRepository_Factory implements Factory<TermsRepository> {
  private final Provider<TermsApiService> apiProvider;

  private final Provider<TermsPreference> prefsProvider;

  public TermsRepository_Factory(Provider<TermsApiService> apiProvider,
      Provider<TermsPreference> prefsProvider) {
    this.apiProvider = apiProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public TermsRepository get() {
    return newInstance(apiProvider.get(), prefsProvider.get());
  }

  public static TermsRepository_Factory create(Provider<TermsApiService> apiProvider,
      Provider<TermsPreference> prefsProvider) {
    return new TermsRepository_Factory(apiProvider, prefsProvider);
  }

  public static TermsRepository newInstance(TermsApiService api, TermsPreference prefs) {
    return new TermsRepository(api, prefs);
  }
}

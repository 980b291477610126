/*
 * Builds TermsPreference objects for Dagger. Each get fetches a Context from the stored provider
 * and passes it to newInstance, which constructs a new TermsPreference.
 */
package com.fensanix.features.terms.api.preference;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TermsPreference_Factory implements Factory<TermsPreference> {
  private final Provider<Context> contextProvider;

  public TermsPreference_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TermsPreference get() {
    // The provider is asked again on every call, so each call returns a separate TermsPreference.
    return newInstance(contextProvider.get());
  }

  public static TermsPreference_Factory create(Provider<Context> contextProvider) {
    return new TermsPreference_Factory(contextProvider);
  }

  public static TermsPreference newInstance(Context context) {
    return new TermsPreference(context);
  }
}

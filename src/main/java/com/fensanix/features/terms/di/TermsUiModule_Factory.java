/*
 * Builds TermsUiModule objects for Dagger. Each get fetches a Context from the stored provider and
 * hands it to newInstance, which constructs a new module.
 */
package com.fensanix.features.terms.di;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TermsUiModule_Factory implements Factory<TermsUiModule> {
  private final Provider<Context> contextProvider;

  public TermsUiModule_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TermsUiModule get() {
    // Every call builds a new TermsUiModule and does not reuse an earlier one.
    return newInstance(contextProvider.get());
  }

  public static TermsUiModule_Factory create(Provider<Context> contextProvider) {
    return new TermsUiModule_Factory(contextProvider);
  }

  public static TermsUiModule newInstance(Context context) {
    return new TermsUiModule(context);
  }
}

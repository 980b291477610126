/*
 * Builds a SearchUiModule from the Context its provider returns. create wraps a provider, and get
 * passes a freshly obtained Context to newInstance.
 */
package com.fensanix.features.search.di;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchUiModule_Factory implements Factory<SearchUiModule> {
  private final Provider<Context> contextProvider;

  public SearchUiModule_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SearchUiModule get() {
    return newInstance(contextProvider.get());
  }

  public static SearchUiModule_Factory create(Provider<Context> contextProvider) {
    return new SearchUiModule_Factory(contextProvider);
  }

  public static SearchUiModule newInstance(Context context) {
    // Each call makes a new module, and nothing is cached.
    return new SearchUiModule(context);
  }
}

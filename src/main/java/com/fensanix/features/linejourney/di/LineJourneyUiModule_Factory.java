/*
 * Supplies LineJourneyUiModule instances for Dagger by taking a Context from its provider and
 * passing it to the module constructor.
 */
package com.fensanix.features.linejourney.di;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LineJourneyUiModule_Factory implements Factory<LineJourneyUiModule> {
  private final Provider<Context> contextProvider;

  public LineJourneyUiModule_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LineJourneyUiModule get() {
    // Nothing is cached: each get queries the provider again and constructs a new
    // LineJourneyUiModule.
    return newInstance(contextProvider.get());
  }

  public static LineJourneyUiModule_Factory create(Provider<Context> contextProvider) {
    return new LineJourneyUiModule_Factory(contextProvider);
  }

  public static LineJourneyUiModule newInstance(Context context) {
    return new LineJourneyUiModule(context);
  }
}

/*
 * Supplies JourneyPlannerUiModule instances to Dagger. On each get it takes a Context from the
 * stored provider and builds a new module with it through newInstance.
 */
package com.fensanix.features.journeyplanner.di;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class JourneyPlannerUiModule_Factory implements Factory<JourneyPlannerUiModule> {
  private final Provider<Context> contextProvider;

  public JourneyPlannerUiModule_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public JourneyPlannerUiModule get() {
    return newInstance(contextProvider.get());
  }

  public static JourneyPlannerUiModule_Factory create(Provider<Context> contextProvider) {
    return new JourneyPlannerUiModule_Factory(contextProvider);
  }

  /**
   * Lets callers build the module directly from a Context they already hold.
   */
  public static JourneyPlannerUiModule newInstance(Context context) {
    return new JourneyPlannerUiModule(context);
  }
}

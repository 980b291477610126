/*
 * Builds a RewardsUiModule from a Context taken from the held provider. get() asks the provider
 * for a Context on every call and passes it to newInstance.
 */
package com.fensanix.features.rewards.di;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RewardsUiModule_Factory implements Factory<RewardsUiModule> {
  private final Provider<Context> contextProvider;

  public RewardsUiModule_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RewardsUiModule get() {
    // Each call constructs a new module, because this factory caches nothing.
    return newInstance(contextProvider.get());
  }

  public static RewardsUiModule_Factory create(Provider<Context> contextProvider) {
    return new RewardsUiModule_Factory(contextProvider);
  }

  public static RewardsUiModule newInstance(Context context) {
    return new RewardsUiModule(context);
  }
}

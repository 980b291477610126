/*
 * Supplies VouchersUiModule instances to Dagger by reading a Context and a UserRepository from
 * their providers and passing both to the module constructor.
 */
package com.fensanix.features.vouchers.di;

import android.content.Context;

import com.fensanix.api.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VouchersUiModule_Factory implements Factory<VouchersUiModule> {
  private final Provider<Context> contextProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public VouchersUiModule_Factory(Provider<Context> contextProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public VouchersUiModule get() {
    // The Context is fetched before the UserRepository, following Java's left-to-right argument
    // order. Each call builds a separate module.
    return newInstance(contextProvider.get(), userRepositoryProvider.get());
  }

  public static VouchersUiModule_Factory create(Provider<Context> contextProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new VouchersUiModule_Factory(contextProvider, userRepositoryProvider);
  }

  /**
   * Builds the module from values already in hand, with no null check on either argument.
   */
  public static VouchersUiModule newInstance(Context context, UserRepository userRepository) {
    return new VouchersUiModule(context, userRepository);
  }
}

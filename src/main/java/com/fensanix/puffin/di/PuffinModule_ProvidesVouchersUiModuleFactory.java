/*
 * Supplies a VouchersUiModule to Dagger by passing a Context and a UserRepository, each taken from
 * its own provider, to PuffinModule.providesVouchersUiModule. The static helper does the module
 * call and a null check, and both get and any direct caller go through it. A null result fails
 * with the shown message rather than being injected.
 */
package com.fensanix.puffin.di;

import android.content.Context;

import com.fensanix.api.repository.UserRepository;
import com.fensanix.features.vouchers.di.VouchersUiModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PuffinModule_ProvidesVouchersUiModuleFactory implements Factory<VouchersUiModule> {
  private final PuffinModule module;

  private final Provider<Context> contextProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public PuffinModule_ProvidesVouchersUiModuleFactory(PuffinModule module,
      Provider<Context> contextProvider, Provider<UserRepository> userRepositoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public VouchersUiModule get() {
    // Both providers are asked on every get call, in this order, so each call may build a new
    // VouchersUiModule unless the binding caches it.
    return providesVouchersUiModule(module, contextProvider.get(), userRepositoryProvider.get());
  }

  public static PuffinModule_ProvidesVouchersUiModuleFactory create(PuffinModule module,
      Provider<Context> contextProvider, Provider<UserRepository> userRepositoryProvider) {
    return new PuffinModule_ProvidesVouchersUiModuleFactory(module, contextProvider, userRepositoryProvider);
  }

  public static VouchersUiModule providesVouchersUiModule(PuffinModule instance, Context context,
      UserRepository userRepository) {
    return Preconditions.checkNotNull(instance.providesVouchersUiModule(context, userRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Builds the LoginUiModule from a UserModule plus providers of Context and UserRepository. get()
 * resolves both dependencies and passes them to the static providesLoginUiModule, which calls the
 * module and throws NullPointerException if it returns null. The factory holds no built instance,
 * so repeated get() calls run the module method again unless a caching wrapper such as DoubleCheck
 * sits in front of it.
 */
package com.fensanix.user.di;

import android.content.Context;

import com.fensanix.api.repository.UserRepository;
import com.fensanix.features.login.di.LoginUiModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class UserModule_ProvidesLoginUiModuleFactory implements Factory<LoginUiModule> {
  private final UserModule module;

  private final Provider<Context> contextProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public UserModule_ProvidesLoginUiModuleFactory(
      UserModule module,
      Provider<Context> contextProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public LoginUiModule get() {
    // Java evaluates arguments left to right, so the Context is resolved before the user
    // repository.
    return providesLoginUiModule(module, contextProvider.get(), userRepositoryProvider.get());
  }

  public static UserModule_ProvidesLoginUiModuleFactory create(
      UserModule module,
      Provider<Context> contextProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new UserModule_ProvidesLoginUiModuleFactory(module, contextProvider, userRepositoryProvider);
  }

  public static LoginUiModule providesLoginUiModule(UserModule instance, Context context,
      UserRepository userRepository) {
    return Preconditions.checkNotNull(instance.providesLoginUiModule(context, userRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Produces the TermsUiModule by passing the Context from its provider to the UserModule's
 * providesTermsUiModule. get() resolves the Context on each call and uses the static helper, which
 * throws if the module returns null. Any reuse of the result depends on the DoubleCheck wrapper in
 * DaggerUserComponent, not on this class.
 */
package com.fensanix.user.di;

import android.content.Context;

import com.fensanix.features.terms.di.TermsUiModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class UserModule_ProvidesTermsUiModuleFactory implements Factory<TermsUiModule> {
  private final UserModule module;

  private final Provider<Context> contextProvider;

  public UserModule_ProvidesTermsUiModuleFactory(
      UserModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TermsUiModule get() {
    return providesTermsUiModule(module, contextProvider.get());
  }

  public static UserModule_ProvidesTermsUiModuleFactory create(
      UserModule module,
      Provider<Context> contextProvider) {
    return new UserModule_ProvidesTermsUiModuleFactory(module, contextProvider);
  }

  public static TermsUiModule providesTermsUiModule(UserModule instance, Context context) {
    // checkNotNull turns a null module result into a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providesTermsUiModule(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

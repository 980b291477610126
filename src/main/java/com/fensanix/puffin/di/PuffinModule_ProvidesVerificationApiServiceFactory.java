/*
 * Supplies a VerificationApiService to Dagger by taking a Retrofit from the injected provider and
 * passing it to the module's providesVerificationApiService method.
 */
package com.fensanix.puffin.di;

import com.fensanix.features.verification.api.helpers.VerificationApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PuffinModule_ProvidesVerificationApiServiceFactory implements Factory<VerificationApiService> {
  private final PuffinModule module;

  private final Provider<Retrofit> retrofitProvider;

  public PuffinModule_ProvidesVerificationApiServiceFactory(PuffinModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Each call fetches a Retrofit and runs the module method again, so any sharing of one service
   * instance must come from the module or the component.
   */
  @Override
  public VerificationApiService get() {
    return providesVerificationApiService(module, retrofitProvider.get());
  }

  public static PuffinModule_ProvidesVerificationApiServiceFactory create(PuffinModule module,
      Provider<Retrofit> retrofitProvider) {
    return new PuffinModule_ProvidesVerificationApiServiceFactory(module, retrofitProvider);
  }

  /**
   * Usable directly when a Retrofit is already at hand; a null from the module throws
   * NullPointerException with the message below instead of returning null.
   */
  public static VerificationApiService providesVerificationApiService(PuffinModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.providesVerificationApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}

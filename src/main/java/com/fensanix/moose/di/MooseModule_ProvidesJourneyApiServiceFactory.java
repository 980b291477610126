/*
 * Supplies a JourneyApiService on each get() by passing the Retrofit instance from its provider to
 * MooseModule.providesJourneyApiService.
 */
package com.fensanix.moose.di;

import com.fensanix.features.linejourney.api.helper.JourneyApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MooseModule_ProvidesJourneyApiServiceFactory implements Factory<JourneyApiService> {
  private final MooseModule module;

  private final Provider<Retrofit> retrofitProvider;

  public MooseModule_ProvidesJourneyApiServiceFactory(MooseModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public JourneyApiService get() {
    // Retrofit is resolved anew on each call; this class holds no service.
    return providesJourneyApiService(module, retrofitProvider.get());
  }

  public static MooseModule_ProvidesJourneyApiServiceFactory create(MooseModule module,
      Provider<Retrofit> retrofitProvider) {
    return new MooseModule_ProvidesJourneyApiServiceFactory(module, retrofitProvider);
  }

  /**
   * Static path taking Retrofit directly; a null result throws NullPointerException carrying the
   * fixed message.
   */
  public static JourneyApiService providesJourneyApiService(MooseModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.providesJourneyApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies a CardsApiService to Dagger by taking a Retrofit from the injected provider and passing
 * it to the module's providesCardsApiService method.
 */
package com.fensanix.puffin.di;

import com.fensanix.features.cards.api.helpers.CardsApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PuffinModule_ProvidesCardsApiServiceFactory implements Factory<CardsApiService> {
  private final PuffinModule module;

  private final Provider<Retrofit> retrofitProvider;

  public PuffinModule_ProvidesCardsApiServiceFactory(PuffinModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Each call fetches a Retrofit and runs the module method again, because this class stores no
   * result between calls.
   */
  @Override
  public CardsApiService get() {
    return providesCardsApiService(module, retrofitProvider.get());
  }

  public static PuffinModule_ProvidesCardsApiServiceFactory create(PuffinModule module,
      Provider<Retrofit> retrofitProvider) {
    return new PuffinModule_ProvidesCardsApiServiceFactory(module, retrofitProvider);
  }

  /**
   * Can be called directly with a Retrofit already in hand; a null from the module makes
   * checkNotNull throw NullPointerException with this message.
   */
  public static CardsApiService providesCardsApiService(PuffinModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.providesCardsApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies a FavouritesApiService on each get() by passing the Retrofit instance from its provider
 * to MooseModule.providesFavouritesApiService.
 */
package com.fensanix.moose.di;

import com.fensanix.features.favourites.api.helper.FavouritesApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MooseModule_ProvidesFavouritesApiServiceFactory implements Factory<FavouritesApiService> {
  private final MooseModule module;

  private final Provider<Retrofit> retrofitProvider;

  public MooseModule_ProvidesFavouritesApiServiceFactory(MooseModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FavouritesApiService get() {
    // Resolves Retrofit on every call; whether the service is shared depends on the module and the
    // provider.
    return providesFavouritesApiService(module, retrofitProvider.get());
  }

  public static MooseModule_ProvidesFavouritesApiServiceFactory create(MooseModule module,
      Provider<Retrofit> retrofitProvider) {
    return new MooseModule_ProvidesFavouritesApiServiceFactory(module, retrofitProvider);
  }

  /**
   * Static form taking Retrofit directly; a null service throws NullPointerException with the
   * fixed message.
   */
  public static FavouritesApiService providesFavouritesApiService(MooseModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.providesFavouritesApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}

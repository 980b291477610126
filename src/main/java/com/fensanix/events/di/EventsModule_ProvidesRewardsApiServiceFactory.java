/*
 * Turns a Retrofit from a provider into a RewardsApiService by calling the EventsModule's provides
 * method, and treats a null result from that method as an error.
 */
package com.fensanix.events.di;

import com.fensanix.features.rewards.api.helper.RewardsApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class EventsModule_ProvidesRewardsApiServiceFactory implements Factory<RewardsApiService> {
   private final EventsModule module;
   private final Provider<Retrofit> retrofitProvider;

   public EventsModule_ProvidesRewardsApiServiceFactory(EventsModule module, Provider<Retrofit> retrofitProvider) {
      this.module = module;
      this.retrofitProvider = retrofitProvider;
   }

   /**
    * Resolves Retrofit each time it runs; caching depends on the provider passed to create, which
    * DaggerEventsComponent makes a DoubleCheck.
    */
   public RewardsApiService get() {
      return providesRewardsApiService(this.module, (Retrofit)this.retrofitProvider.get());
   }

   /**
    * Holds the module and provider without touching either until get is called.
    */
   public static EventsModule_ProvidesRewardsApiServiceFactory create(EventsModule module, Provider<Retrofit> retrofitProvider) {
      return new EventsModule_ProvidesRewardsApiServiceFactory(module, retrofitProvider);
   }

   /**
    * Callable directly with a module and a Retrofit; a null return from the module is turned into
    * a NullPointerException with the message shown.
    */
   public static RewardsApiService providesRewardsApiService(EventsModule instance, Retrofit retrofit) {
      return (RewardsApiService)Preconditions.checkNotNull(instance.providesRewardsApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
   }
}

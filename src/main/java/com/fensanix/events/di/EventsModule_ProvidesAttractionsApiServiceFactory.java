/*
 * Turns a Retrofit from a provider into an AttractionsApiService by calling the EventsModule's
 * provides method, and treats a null result from that method as an error.
 */
package com.fensanix.events.di;

import com.fensanix.features.attractions.api.helper.AttractionsApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class EventsModule_ProvidesAttractionsApiServiceFactory implements Factory<AttractionsApiService> {
   private final EventsModule module;
   private final Provider<Retrofit> retrofitProvider;

   public EventsModule_ProvidesAttractionsApiServiceFactory(EventsModule module, Provider<Retrofit> retrofitProvider) {
      this.module = module;
      this.retrofitProvider = retrofitProvider;
   }

   /**
    * Asks the Retrofit provider again on every call; when that provider is cached, as in
    * DaggerEventsComponent, the same Retrofit comes back each time.
    */
   public AttractionsApiService get() {
      return providesAttractionsApiService(this.module, (Retrofit)this.retrofitProvider.get());
   }

   /**
    * Only stores the module and provider; nothing is resolved until get is called.
    */
   public static EventsModule_ProvidesAttractionsApiServiceFactory create(EventsModule module, Provider<Retrofit> retrofitProvider) {
      return new EventsModule_ProvidesAttractionsApiServiceFactory(module, retrofitProvider);
   }

   /**
    * Usable without a factory object; it throws a NullPointerException with the message shown if
    * the module method returns null.
    */
   public static AttractionsApiService providesAttractionsApiService(EventsModule instance, Retrofit retrofit) {
      return (AttractionsApiService)Preconditions.checkNotNull(instance.providesAttractionsApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
   }
}

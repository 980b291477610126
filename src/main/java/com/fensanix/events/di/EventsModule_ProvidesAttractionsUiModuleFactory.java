/*
 * Builds an AttractionsUiModule from a Context provider by calling the EventsModule's provides
 * method, and treats a null result as an error.
 */
package com.fensanix.events.di;

import android.content.Context;

import com.fensanix.features.attractions.di.AttractionsUiModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventsModule_ProvidesAttractionsUiModuleFactory implements Factory<AttractionsUiModule> {
   private final EventsModule module;
   private final Provider<Context> contextProvider;

   public EventsModule_ProvidesAttractionsUiModuleFactory(EventsModule module, Provider<Context> contextProvider) {
      this.module = module;
      this.contextProvider = contextProvider;
   }

   /**
    * Reads the Context from its provider on every call; DaggerEventsComponent wraps this factory
    * in DoubleCheck, so there it runs once.
    */
   public AttractionsUiModule get() {
      return providesAttractionsUiModule(this.module, (Context)this.contextProvider.get());
   }

   /**
    * Stores its arguments without calling the provider, so construction has no side effects.
    */
   public static EventsModule_ProvidesAttractionsUiModuleFactory create(EventsModule module, Provider<Context> contextProvider) {
      return new EventsModule_ProvidesAttractionsUiModuleFactory(module, contextProvider);
   }

   /**
    * A null from the module method fails here with a NullPointerException carrying the message
    * shown, not later at the injection site.
    */
   public static AttractionsUiModule providesAttractionsUiModule(EventsModule instance, Context context) {
      return (AttractionsUiModule)Preconditions.checkNotNull(instance.providesAttractionsUiModule(context), "Cannot return null from a non-@Nullable @Provides method");
   }
}

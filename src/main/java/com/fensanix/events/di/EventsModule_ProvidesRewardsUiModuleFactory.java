/*
 * Builds a RewardsUiModule from a Context provider by calling the EventsModule's provides method,
 * and treats a null result as an error.
 */
package com.fensanix.events.di;

import android.content.Context;

import com.fensanix.features.rewards.di.RewardsUiModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventsModule_ProvidesRewardsUiModuleFactory implements Factory<RewardsUiModule> {
   private final EventsModule module;
   private final Provider<Context> contextProvider;

   public EventsModule_ProvidesRewardsUiModuleFactory(EventsModule module, Provider<Context> contextProvider) {
      this.module = module;
      this.contextProvider = contextProvider;
   }

   /**
    * Fetches the Context from its provider per call; in DaggerEventsComponent a DoubleCheck
    * wrapper limits this to one call.
    */
   public RewardsUiModule get() {
      return providesRewardsUiModule(this.module, (Context)this.contextProvider.get());
   }

   /**
    * Stores its arguments only, so no Context is needed at creation time.
    */
   public static EventsModule_ProvidesRewardsUiModuleFactory create(EventsModule module, Provider<Context> contextProvider) {
      return new EventsModule_ProvidesRewardsUiModuleFactory(module, contextProvider);
   }

   /**
    * A null from the module method throws a NullPointerException with the message shown instead of
    * passing null on.
    */
   public static RewardsUiModule providesRewardsUiModule(EventsModule instance, Context context) {
      return (RewardsUiModule)Preconditions.checkNotNull(instance.providesRewardsUiModule(context), "Cannot return null from a non-@Nullable @Provides method");
   }
}

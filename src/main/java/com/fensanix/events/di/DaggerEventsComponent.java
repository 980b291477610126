/*
 * Wires an events dependency graph by hand: the builder collects a Context and an EventsModule,
 * and the constructor turns them into a chain of cached providers. The Context feeds the
 * OkHttpClient builder, the client and a Retrofit builder feed Retrofit, and Retrofit feeds the
 * attractions and rewards API services. The two nested components have no state of their own and
 * read the outer instance's providers. As a result, every screen they inject shares one Bus and
 * one copy of each API service for the life of this component.
 */
package com.fensanix.events.di;

import android.content.Context;

import com.fensanix.events.util.AdvertHelper;
import com.fensanix.events.util.AdvertHelper_MembersInjector;
import com.fensanix.events.util.LocationRetrievalHelper;
import com.fensanix.features.attractions.api.helper.AttractionsApiService;
import com.fensanix.features.attractions.api.helper.AttractionsHelper;
import com.fensanix.features.attractions.api.helper.AttractionsHelper_Factory;
import com.fensanix.features.attractions.api.helper.AttractionsHelper_MembersInjector;
import com.fensanix.features.attractions.api.helper.EventsHelper;
import com.fensanix.features.attractions.api.helper.EventsHelper_Factory;
import com.fensanix.features.attractions.api.helper.EventsHelper_MembersInjector;
import com.fensanix.features.attractions.di.AttractionsComponent;
import com.fensanix.features.attractions.di.AttractionsUiModule;
import com.fensanix.features.attractions.ui.activity.AttractionAccessibilityListActivity;
import com.fensanix.features.attractions.ui.activity.AttractionAccessibilityListActivity_MembersInjector;
import com.fensanix.features.attractions.ui.activity.TranslationViewActivity;
import com.fensanix.features.attractions.ui.activity.TranslationViewActivity_MembersInjector;
import com.fensanix.features.attractions.ui.activity.WhatsOnActivity;
import com.fensanix.features.attractions.ui.activity.WhatsOnActivity_MembersInjector;
import com.fensanix.features.attractions.ui.fragment.AttractionsListFragment;
import com.fensanix.features.attractions.ui.fragment.AttractionsListFragment_MembersInjector;
import com.fensanix.features.attractions.ui.fragment.EventsListFragment;
import com.fensanix.features.attractions.ui.fragment.EventsListFragment_MembersInjector;
import com.fensanix.features.rewards.api.helper.RewardsApiService;
import com.fensanix.features.rewards.api.helper.RewardsHelper;
import com.fensanix.features.rewards.api.helper.RewardsHelper_Factory;
import com.fensanix.features.rewards.api.helper.RewardsHelper_MembersInjector;
import com.fensanix.features.rewards.di.RewardsComponent;
import com.fensanix.features.rewards.di.RewardsUiModule;
import com.fensanix.features.rewards.ui.activity.RewardsActivity;
import com.fensanix.features.rewards.ui.activity.RewardsActivity_MembersInjector;
import com.fensanix.framework.di.ApiModule;
import com.fensanix.framework.di.ApiModule_ProvidesOkHttpClientBuilderFactory;
import com.fensanix.framework.di.ApiModule_ProvidesOkHttpClientFactory;
import com.fensanix.framework.di.ApiModule_ProvidesRetrofitBuilderFactory;
import com.fensanix.framework.di.ApiModule_ProvidesRetrofitFactory;
import com.fensanix.framework.di.FrameworkModule;
import com.fensanix.framework.di.FrameworkModule_ProvidesBusFactory;
import com.squareup.otto.Bus;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerEventsComponent implements EventsComponent {
   /**
    * Holds the Context given to the builder; every other provider below wraps its factory in
    * DoubleCheck, so each of those values is built at most once per component and then reused.
    */
   private Provider<Context> contextProvider;
   private Provider<OkHttpClient.Builder> providesOkHttpClientBuilderProvider;
   private Provider<OkHttpClient> providesOkHttpClientProvider;
   private Provider<Retrofit.Builder> providesRetrofitBuilderProvider;
   private Provider<Retrofit> providesRetrofitProvider;
   private Provider<AttractionsApiService> providesAttractionsApiServiceProvider;
   private Provider<Bus> providesBusProvider;
   private Provider<RewardsApiService> providesRewardsApiServiceProvider;
   private Provider<AttractionsUiModule> providesAttractionsUiModuleProvider;
   private Provider<RewardsUiModule> providesRewardsUiModuleProvider;
   /**
    * Returned as is by eventsModule(); it is the module passed to the builder's eventsModule call.
    */
   private final EventsModule eventsModule;

   /**
    * The field is set before initialize runs, and the providers are built from the first
    * EventsModule argument, not from the last.
    */
   private DaggerEventsComponent(EventsModule eventsModuleParam, ApiModule apiModuleParam, FrameworkModule frameworkModuleParam, Context contextParam, EventsModule eventsModuleParamParam) {
      this.eventsModule = eventsModuleParamParam;
      this.initialize(eventsModuleParam, apiModuleParam, frameworkModuleParam, contextParam, eventsModuleParamParam);
   }

   public static EventsComponent.Builder builder() {
      return new DaggerEventsComponent.Builder();
   }

   /**
    * Order matters: each create call captures the provider fields assigned above it, so moving a
    * line above its inputs would pass a null provider into that factory.
    */
   private void initialize(final EventsModule eventsModuleParam, final ApiModule apiModuleParam, final FrameworkModule frameworkModuleParam, Context contextParam, final EventsModule eventsModuleParamParam) {
      this.contextProvider = InstanceFactory.create(contextParam);
      // The OkHttpClient builder needs the Context, so the context provider must exist before this
      // line.
      this.providesOkHttpClientBuilderProvider = DoubleCheck.provider(ApiModule_ProvidesOkHttpClientBuilderFactory.create(apiModuleParam, this.contextProvider));
      this.providesOkHttpClientProvider = DoubleCheck.provider(ApiModule_ProvidesOkHttpClientFactory.create(apiModuleParam, this.providesOkHttpClientBuilderProvider));
      this.providesRetrofitBuilderProvider = DoubleCheck.provider(ApiModule_ProvidesRetrofitBuilderFactory.create(apiModuleParam));
      // Retrofit combines the cached client and the cached Retrofit builder, so both must be
      // assigned first.
      this.providesRetrofitProvider = DoubleCheck.provider(ApiModule_ProvidesRetrofitFactory.create(apiModuleParam, this.providesOkHttpClientProvider, this.providesRetrofitBuilderProvider));
      // Both API services draw on the same cached Retrofit, so they share one client
      // configuration.
      this.providesAttractionsApiServiceProvider = DoubleCheck.provider(EventsModule_ProvidesAttractionsApiServiceFactory.create(eventsModuleParam, this.providesRetrofitProvider));
      // A single Bus per component; every injected activity and fragment that takes a Bus gets
      // this same instance.
      this.providesBusProvider = DoubleCheck.provider(FrameworkModule_ProvidesBusFactory.create(frameworkModuleParam));
      this.providesRewardsApiServiceProvider = DoubleCheck.provider(EventsModule_ProvidesRewardsApiServiceFactory.create(eventsModuleParam, this.providesRetrofitProvider));
      // Both UI modules depend only on the Context, not on the network chain.
      this.providesAttractionsUiModuleProvider = DoubleCheck.provider(EventsModule_ProvidesAttractionsUiModuleFactory.create(eventsModuleParam, this.contextProvider));
      this.providesRewardsUiModuleProvider = DoubleCheck.provider(EventsModule_ProvidesRewardsUiModuleFactory.create(eventsModuleParam, this.contextProvider));
   }

   /**
    * Because the provider is cached, repeated calls return the same AttractionsUiModule.
    */
   public AttractionsUiModule attractionsUiModule() {
      return this.providesAttractionsUiModuleProvider.get();
   }

   public RewardsUiModule rewardsUiModule() {
      return this.providesRewardsUiModuleProvider.get();
   }

   public EventsModule eventsModule() {
      return this.eventsModule;
   }

   public void inject(AdvertHelper advertHelper) {
      this.injectAdvertHelper(advertHelper);
   }

   /**
    * Each call returns a new, stateless wrapper; the objects it injects still share this
    * component's cached Bus and services.
    */
   public RewardsComponent rewardsComponent() {
      return new DaggerEventsComponent.RewardsComponentImpl();
   }

   public AttractionsComponent attractionsComponent() {
      return new DaggerEventsComponent.AttractionsComponentImpl();
   }

   /**
    * Sets the helper's service field to the shared AttractionsApiService and returns the same
    * instance so calls can be chained.
    */
   private AttractionsHelper injectAttractionsHelper(AttractionsHelper instance) {
      AttractionsHelper_MembersInjector.injectService(instance, (AttractionsApiService)this.providesAttractionsApiServiceProvider.get());
      return instance;
   }

   /**
    * The helper itself is not cached: each call builds a fresh AttractionsHelper, though all of
    * them share one service.
    */
   private AttractionsHelper getAttractionsHelper() {
      return this.injectAttractionsHelper(AttractionsHelper_Factory.newInstance());
   }

   /**
    * Each AdvertHelper gets its own new AttractionsHelper from getAttractionsHelper.
    */
   private AdvertHelper injectAdvertHelper(AdvertHelper instance) {
      AdvertHelper_MembersInjector.injectAttractionsHelper(instance, this.getAttractionsHelper());
      return instance;
   }

   /**
    * Both setters reject null at once, and build fails if either was never called.
    */
   private static final class Builder implements EventsComponent.Builder {
      private Context context;
      private EventsModule eventsModuleParam;

      public DaggerEventsComponent.Builder context(Context context) {
         this.context = (Context)Preconditions.checkNotNull(context);
         return this;
      }

      public DaggerEventsComponent.Builder eventsModule(EventsModule eventsModuleParam) {
         this.eventsModuleParam = (EventsModule)Preconditions.checkNotNull(eventsModuleParam);
         return this;
      }

      /**
       * A missing Context is reported before a missing EventsModule, so with neither set the
       * message names Context.
       */
      public EventsComponent build() {
         if (this.context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
         } else if (this.eventsModuleParam == null) {
            throw new IllegalStateException(EventsModule.class.getCanonicalName() + " must be set");
         } else {
            // Fresh ApiModule, FrameworkModule and EventsModule instances are made here; only the
            // Context and the EventsModule set on the builder come from the caller.
            return new DaggerEventsComponent(new EventsModule(), new ApiModule(), new FrameworkModule(), this.context, this.eventsModuleParam);
         }
      }
   }

   /**
    * Inner, not static, so it can reach the outer component's providers through
    * DaggerEventsComponent.this.
    */
   private final class RewardsComponentImpl implements RewardsComponent {
      private RewardsComponentImpl() {
      }

      public void inject(RewardsActivity activity) {
         this.injectRewardsActivity(activity);
      }

      private RewardsHelper injectRewardsHelper(RewardsHelper instance) {
         RewardsHelper_MembersInjector.injectService(instance, (RewardsApiService)DaggerEventsComponent.this.providesRewardsApiServiceProvider.get());
         return instance;
      }

      private RewardsHelper getRewardsHelper() {
         return this.injectRewardsHelper(RewardsHelper_Factory.newInstance());
      }

      /**
       * Fills the activity's Bus, location helper and rewards helper fields, then returns the same
       * activity.
       */
      private RewardsActivity injectRewardsActivity(RewardsActivity instance) {
         RewardsActivity_MembersInjector.injectOttoBus(instance, (Bus)DaggerEventsComponent.this.providesBusProvider.get());
         // The location helper is built with its no-argument constructor on each injection and is
         // not shared between activities.
         RewardsActivity_MembersInjector.injectLocationRetrievalHelper(instance, new LocationRetrievalHelper());
         // A new RewardsHelper per activity, each given the shared RewardsApiService.
         RewardsActivity_MembersInjector.injectOffersHelper(instance, this.getRewardsHelper());
         return instance;
      }
   }

   /**
    * Every inject overload here delegates to a private method that sets that screen's fields from
    * the outer component's providers.
    */
   private final class AttractionsComponentImpl implements AttractionsComponent {
      private AttractionsComponentImpl() {
      }

      public void inject(WhatsOnActivity activity) {
         this.injectWhatsOnActivity(activity);
      }

      public void inject(AttractionAccessibilityListActivity activity) {
         this.injectAttractionAccessibilityListActivity(activity);
      }

      public void inject(TranslationViewActivity activity) {
         this.injectTranslationViewActivity(activity);
      }

      public void inject(EventsListFragment fragment) {
         this.injectEventsListFragment(fragment);
      }

      public void inject(AttractionsListFragment fragment) {
         this.injectAttractionsListFragment(fragment);
      }

      private WhatsOnActivity injectWhatsOnActivity(WhatsOnActivity instance) {
         WhatsOnActivity_MembersInjector.injectOttoBus(instance, (Bus)DaggerEventsComponent.this.providesBusProvider.get());
         // WhatsOnActivity receives no attractions or events helper, only the Bus and a new
         // location helper.
         WhatsOnActivity_MembersInjector.injectLocationRetrievalHelper(instance, new LocationRetrievalHelper());
         return instance;
      }

      private AttractionAccessibilityListActivity injectAttractionAccessibilityListActivity(AttractionAccessibilityListActivity instance) {
         // Each activity gets its own AttractionsHelper, so helper state is not shared between
         // screens.
         AttractionAccessibilityListActivity_MembersInjector.injectAttractionsHelper(instance, DaggerEventsComponent.this.getAttractionsHelper());
         return instance;
      }

      private TranslationViewActivity injectTranslationViewActivity(TranslationViewActivity instance) {
         TranslationViewActivity_MembersInjector.injectAttractionsHelper(instance, DaggerEventsComponent.this.getAttractionsHelper());
         return instance;
      }

      /**
       * Uses the same AttractionsApiService as AttractionsHelper; EventsHelper has no separate
       * service binding.
       */
      private EventsHelper injectEventsHelper(EventsHelper instance) {
         EventsHelper_MembersInjector.injectService(instance, (AttractionsApiService)DaggerEventsComponent.this.providesAttractionsApiServiceProvider.get());
         return instance;
      }

      private EventsHelper getEventsHelper() {
         return this.injectEventsHelper(EventsHelper_Factory.newInstance());
      }

      /**
       * The fragment ends up with a new EventsHelper and a new AttractionsHelper, both backed by
       * the one cached AttractionsApiService.
       */
      private EventsListFragment injectEventsListFragment(EventsListFragment instance) {
         EventsListFragment_MembersInjector.injectOttoBus(instance, (Bus)DaggerEventsComponent.this.providesBusProvider.get());
         EventsListFragment_MembersInjector.injectEventsHelper(instance, this.getEventsHelper());
         EventsListFragment_MembersInjector.injectAttractionsHelper(instance, DaggerEventsComponent.this.getAttractionsHelper());
         return instance;
      }

      private AttractionsListFragment injectAttractionsListFragment(AttractionsListFragment instance) {
         AttractionsListFragment_MembersInjector.injectOttoBus(instance, (Bus)DaggerEventsComponent.this.providesBusProvider.get());
         AttractionsListFragment_MembersInjector.injectAttractionsHelper(instance, DaggerEventsComponent.this.getAttractionsHelper());
         return instance;
      }
   }
}

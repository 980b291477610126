/*
 * Builds and holds the app's dependency graph with Dagger: a root component made through Builder,
 * plus per-feature subcomponents that fill the fields of activities, fragments, views, overlays,
 * adapters and services. build() checks that a Context and a MooseModule were set. The constructor
 * then stores them, and initialize() wires every root-level provider, most wrapped in DoubleCheck
 * so each binding is created once on first use and then shared. The networking chain runs from the
 * Context through OkHttpClient and Retrofit into each API service and the helpers and repositories
 * built on them. Subcomponents are inner classes that read the root's provider fields directly,
 * keep their own cached providers where they need them, and are created fresh on each accessor
 * call.
 */
package com.fensanix.moose.di;

import android.content.Context;

import com.fensanix.api.helper.ShapeApiService;
import com.fensanix.api.helper.ShapeHelper;
import com.fensanix.api.helper.ShapeHelper_Factory;
import com.fensanix.api.helper.StopsApiService;
import com.fensanix.api.helper.StopsHelper;
import com.fensanix.api.helper.StopsHelper_Factory;
import com.fensanix.api.helper.VehiclesApiService;
import com.fensanix.api.helper.VehiclesHelper;
import com.fensanix.api.helper.VehiclesHelper_Factory;
import com.fensanix.api.preference.MapPreferences;
import com.fensanix.api.preference.MapPreferences_Factory;
import com.fensanix.api.preference.OAuthTokenPreference;
import com.fensanix.api.preference.OAuthTokenPreference_Factory;
import com.fensanix.api.preference.PromptsPreferences;
import com.fensanix.api.repository.UserRepository;
import com.fensanix.features.departureboard.di.DeparturesComponent;
import com.fensanix.features.departureboard.di.DeparturesUiModule;
import com.fensanix.features.departureboard.ui.activity.StopDepartureBoardActivity;
import com.fensanix.features.departureboard.ui.activity.StopDepartureBoardActivity_MembersInjector;
import com.fensanix.features.disruptions.api.repository.DisruptionsRepository;
import com.fensanix.features.disruptions.api.source.DisruptionsDataSource;
import com.fensanix.features.disruptions.di.DisruptionsComponent;
import com.fensanix.features.disruptions.di.DisruptionsUiModule;
import com.fensanix.features.disruptions.ui.fragment.DisruptionDetailFragment;
import com.fensanix.features.disruptions.ui.fragment.DisruptionDetailFragment_MembersInjector;
import com.fensanix.features.disruptions.ui.fragment.DisruptionsListFragment;
import com.fensanix.features.disruptions.ui.fragment.DisruptionsListFragment_MembersInjector;
import com.fensanix.features.disruptions.ui.viewmodel.DisruptionDetailViewModel;
import com.fensanix.features.disruptions.ui.viewmodel.DisruptionsListViewModel;
import com.fensanix.features.explore.api.helper.BikeShareApiService;
import com.fensanix.features.explore.api.helper.BikeShareHelper;
import com.fensanix.features.explore.api.helper.BikeShareHelper_Factory;
import com.fensanix.features.explore.api.provider.LinesProvider;
import com.fensanix.features.explore.api.provider.ShapesProvider;
import com.fensanix.features.explore.api.provider.VehiclesProvider;
import com.fensanix.features.explore.di.ExploreComponent;
import com.fensanix.features.explore.di.ExploreModule;
import com.fensanix.features.explore.di.ExploreModule_ProvidesBikeShareApiServiceFactory;
import com.fensanix.features.explore.di.ExploreModule_ProvidesExploreBannersFactory;
import com.fensanix.features.explore.di.ExploreModule_ProvidesLinesProviderFactory;
import com.fensanix.features.explore.di.ExploreModule_ProvidesShapesProviderFactory;
import com.fensanix.features.explore.di.ExploreModule_ProvidesVehiclesProviderFactory;
import com.fensanix.features.explore.di.ExploreUiModule;
import com.fensanix.features.explore.ui.activity.ExploreActivity;
import com.fensanix.features.explore.ui.activity.ExploreActivity_MembersInjector;
import com.fensanix.features.explore.ui.banners.MapBanner;
import com.fensanix.features.explore.ui.banners.NetworkAlertBanner;
import com.fensanix.features.explore.ui.banners.NetworkAlertBanner_MembersInjector;
import com.fensanix.features.explore.ui.info.BikeModalWindowFragment;
import com.fensanix.features.explore.ui.info.SearchResultsWindowFragment;
import com.fensanix.features.explore.ui.info.StationModalWindowFragment;
import com.fensanix.features.explore.ui.info.StopModalWindowFragment;
import com.fensanix.features.explore.ui.info.StopModalWindowFragment_MembersInjector;
import com.fensanix.features.explore.ui.info.VehicleModalWindowFragment;
import com.fensanix.features.explore.ui.info.VehicleModalWindowFragment_MembersInjector;
import com.fensanix.features.explore.ui.overlays.BikeShareMapOverlay;
import com.fensanix.features.explore.ui.overlays.BikeShareMapOverlay_MembersInjector;
import com.fensanix.features.explore.ui.overlays.LiveVehiclesMapOverlay;
import com.fensanix.features.explore.ui.overlays.LiveVehiclesMapOverlay_Factory;
import com.fensanix.features.explore.ui.overlays.LiveVehiclesMapOverlay_MembersInjector;
import com.fensanix.features.explore.ui.overlays.SearchMapOverlay;
import com.fensanix.features.explore.ui.overlays.StopsMapOverlay;
import com.fensanix.features.explore.ui.overlays.StopsMapOverlay_MembersInjector;
import com.fensanix.features.favourites.api.helper.FavouritesApiService;
import com.fensanix.features.favourites.api.helper.FavouritesHelper;
import com.fensanix.features.favourites.api.helper.FavouritesHelper_Factory;
import com.fensanix.features.favourites.di.FavouritesComponent;
import com.fensanix.features.favourites.di.FavouritesUiModule;
import com.fensanix.features.favourites.helpers.FavouritesPreferences;
import com.fensanix.features.favourites.helpers.FavouritesPreferences_MembersInjector;
import com.fensanix.features.favourites.ui.fragment.FavouritesFragment;
import com.fensanix.features.favourites.ui.fragment.FavouritesFragment_MembersInjector;
import com.fensanix.features.journeyplanner.api.helper.PlanApiService;
import com.fensanix.features.journeyplanner.api.helper.PlanHelper;
import com.fensanix.features.journeyplanner.api.helper.PlanHelper_Factory;
import com.fensanix.features.journeyplanner.api.repository.JourneyRepository;
import com.fensanix.features.journeyplanner.api.repository.JourneyRepository_Factory;
import com.fensanix.features.journeyplanner.di.JourneyPlannerComponent;
import com.fensanix.features.journeyplanner.di.JourneyPlannerUiModule;
import com.fensanix.features.journeyplanner.ui.activity.JourneyPlannerActivity;
import com.fensanix.features.journeyplanner.ui.activity.JourneyPlannerActivity_MembersInjector;
import com.fensanix.features.journeyplanner.ui.activity.JourneyPlannerPlanActivity;
import com.fensanix.features.journeyplanner.ui.activity.JourneyPlannerPlanActivity_MembersInjector;
import com.fensanix.features.journeyplanner.ui.activity.JourneyPlannerPlansActivity;
import com.fensanix.features.journeyplanner.ui.activity.JourneyPlannerPlansActivity_MembersInjector;
import com.fensanix.features.journeyplanner.ui.fragment.JourneyPlannerFragment;
import com.fensanix.features.journeyplanner.ui.fragment.JourneyPlannerFragment_MembersInjector;
import com.fensanix.features.journeyplanner.ui.fragment.JourneyPlannerPlanListFragment;
import com.fensanix.features.journeyplanner.ui.fragment.JourneyPlannerPlanListFragment_MembersInjector;
import com.fensanix.features.journeyplanner.ui.fragment.JourneyPlannerPlanMapFragment;
import com.fensanix.features.journeyplanner.ui.fragment.JourneyPlannerPlanMapFragment_MembersInjector;
import com.fensanix.features.journeyplanner.ui.viewmodel.JourneyPlannerViewModel;
import com.fensanix.features.journeyplanner.ui.viewmodel.JourneyPlannerViewModel_Factory_Factory;
import com.fensanix.features.linejourney.api.helper.JourneyApiService;
import com.fensanix.features.linejourney.api.helper.JourneyHelper;
import com.fensanix.features.linejourney.api.helper.JourneyHelper_Factory;
import com.fensanix.features.linejourney.di.LineJourneyComponent;
import com.fensanix.features.linejourney.di.LineJourneyModule;
import com.fensanix.features.linejourney.di.LineJourneyModule_ProvidesLinesProviderFactory;
import com.fensanix.features.linejourney.di.LineJourneyModule_ProvidesShapesProviderFactory;
import com.fensanix.features.linejourney.di.LineJourneyModule_ProvidesVehiclesProviderFactory;
import com.fensanix.features.linejourney.di.LineJourneyUiModule;
import com.fensanix.features.linejourney.ui.activity.LineJourneyActivity;
import com.fensanix.features.linejourney.ui.activity.LineJourneyActivity_MembersInjector;
import com.fensanix.features.linejourney.ui.fragment.LineJourneyMapFragment;
import com.fensanix.features.linejourney.ui.fragment.LineJourneyMapFragment_MembersInjector;
import com.fensanix.features.lines.api.helper.LineHelper;
import com.fensanix.features.lines.api.helper.LineHelper_Factory;
import com.fensanix.features.lines.api.helper.LinesApiService;
import com.fensanix.features.lines.api.repository.LinesRepository;
import com.fensanix.features.lines.api.source.LinesDataSource;
import com.fensanix.features.lines.di.LinesComponent;
import com.fensanix.features.lines.di.LinesUiModule;
import com.fensanix.features.lines.ui.activity.LineActivity;
import com.fensanix.features.lines.ui.activity.LineActivity_MembersInjector;
import com.fensanix.features.lines.ui.adapter.timetable.TimetableAdapter;
import com.fensanix.features.lines.ui.adapter.timetable.TimetableAdapter_Factory;
import com.fensanix.features.lines.ui.adapter.timetable.TimetableAdapter_MembersInjector;
import com.fensanix.features.lines.ui.fragment.LinesListFragment;
import com.fensanix.features.lines.ui.fragment.LinesListFragment_MembersInjector;
import com.fensanix.features.lines.ui.viewmodel.LinesListViewModel;
import com.fensanix.features.livebuses.di.LiveBusesComponent;
import com.fensanix.features.livebuses.di.LiveBusesModule;
import com.fensanix.features.livebuses.di.LiveBusesModule_ProvidesLinesProviderFactory;
import com.fensanix.features.livebuses.di.LiveBusesModule_ProvidesShapesProviderFactory;
import com.fensanix.features.livebuses.di.LiveBusesModule_ProvidesVehiclesProviderFactory;
import com.fensanix.features.livebuses.di.LiveBusesUiModule;
import com.fensanix.features.livebuses.ui.activity.LiveBusesActivity;
import com.fensanix.features.livebuses.ui.activity.LiveBusesActivity_MembersInjector;
import com.fensanix.features.livebuses.ui.view.overlays.LiveBusesMapOverlay;
import com.fensanix.features.livebuses.ui.view.overlays.LiveBusesMapOverlay_Factory;
import com.fensanix.features.livebuses.ui.view.overlays.LiveBusesMapOverlay_MembersInjector;
import com.fensanix.features.login.api.helper.LoginApiService;
import com.fensanix.features.search.api.helper.SearchApiService;
import com.fensanix.features.search.api.helper.SearchHelper;
import com.fensanix.features.search.api.helper.SearchHelper_Factory;
import com.fensanix.features.search.di.SearchComponent;
import com.fensanix.features.search.di.SearchUiModule;
import com.fensanix.features.search.ui.activity.SearchActivity;
import com.fensanix.features.search.ui.activity.SearchActivity_MembersInjector;
import com.fensanix.features.search.ui.adapter.LinesAdapter;
import com.fensanix.features.search.ui.adapter.LinesAdapter_MembersInjector;
import com.fensanix.features.search.ui.fragment.LinesFragment;
import com.fensanix.features.search.ui.fragment.LinesFragment_MembersInjector;
import com.fensanix.features.search.ui.fragment.SearchFragment;
import com.fensanix.features.search.ui.fragment.SearchFragment_MembersInjector;
import com.fensanix.features.terms.api.preference.TermsPreference;
import com.fensanix.features.terms.api.preference.TermsPreference_Factory;
import com.fensanix.features.watch.api.service.WatchListenerService;
import com.fensanix.features.watch.api.service.WatchListenerService_MembersInjector;
import com.fensanix.features.watch.di.WatchComponent;
import com.fensanix.features.watch.di.WatchUiModule;
import com.fensanix.features.watch.ui.activity.FavouriteStopsWearableActivity;
import com.fensanix.features.watch.ui.activity.FavouriteStopsWearableActivity_MembersInjector;
import com.fensanix.features.watch.ui.activity.NearbyStopsWearableActivity;
import com.fensanix.features.watch.ui.activity.NearbyStopsWearableActivity_MembersInjector;
import com.fensanix.features.watch.ui.activity.StopDeparturesWearableActivity;
import com.fensanix.features.watch.ui.activity.StopDeparturesWearableActivity_MembersInjector;
import com.fensanix.framework.di.ApiModule;
import com.fensanix.framework.di.ApiModule_ProvidesOkHttpClientBuilderFactory;
import com.fensanix.framework.di.ApiModule_ProvidesOkHttpClientFactory;
import com.fensanix.framework.di.ApiModule_ProvidesRetrofitBuilderFactory;
import com.fensanix.framework.di.ApiModule_ProvidesRetrofitFactory;
import com.fensanix.framework.di.ApiModule_ProvidesShapeApiServiceFactory;
import com.fensanix.framework.di.FrameworkModule;
import com.fensanix.framework.di.FrameworkModule_ProvidesBusFactory;
import com.fensanix.framework.util.feedback.preference.FeedbackPromptPreferences;
import com.fensanix.framework.util.gps.GpsHelper;
import com.fensanix.framework.util.gps.GpsHelper_Factory;
import com.fensanix.framework.util.gps.GpsHelper_MembersInjector;
import com.fensanix.framework.util.gps.LocationPermissionHelper;
import com.fensanix.framework.util.gps.LocationPermissionHelper_Factory;
import com.fensanix.framework.util.gps.LocationPermissionHelper_MembersInjector;
import com.fensanix.framework.util.gps.LocationPermissionPreferences;
import com.fensanix.framework.util.gps.LocationRetrievalHelper;
import com.fensanix.framework.util.gps.TurnOnGpsPromptHelper;
import com.fensanix.framework.util.gps.ui.GpsUiHelper_MembersInjector;
import com.fensanix.moose.ui.gps.GpsMoreInfoActivity;
import com.fensanix.moose.ui.gps.GpsMoreInfoActivity_MembersInjector;
import com.fensanix.moose.ui.gps.GpsUiHelperMoreInfo;
import com.fensanix.moose.ui.gps.GpsUiHelperMoreInfo_Factory;
import com.fensanix.moose.ui.markers.BikeMarkerRenderer;
import com.fensanix.moose.ui.markers.BikeMarkerRenderer_Factory;
import com.fensanix.moose.ui.markers.BikeStationMarkerRenderer;
import com.fensanix.moose.ui.markers.BikeStationMarkerRenderer_Factory;
import com.fensanix.moose.ui.markers.StopMarkerRenderer;
import com.fensanix.moose.ui.markers.StopMarkerRenderer_Factory;
import com.fensanix.moose.ui.markers.VehicleMarkerRenderer;
import com.fensanix.moose.ui.markers.VehicleMarkerRenderer_Factory;
import com.fensanix.moose.ui.notifications.DestinationSuccessActivity;
import com.fensanix.moose.ui.notifications.MooseGeoFencesReceiverService;
import com.fensanix.moose.ui.widget.favouritestop.FavouriteStopWidgetConfigureActivity;
import com.fensanix.moose.ui.widget.favouritestop.FavouriteStopWidgetConfigureActivity_MembersInjector;
import com.fensanix.moose.ui.widget.favouritestop.FavouriteStopWidgetPreferences;
import com.fensanix.moose.ui.widget.savedjourney.SavedJourneyWidgetConfigureActivity;
import com.fensanix.moose.ui.widget.savedjourney.SavedJourneyWidgetConfigureActivity_MembersInjector;
import com.fensanix.moose.ui.widget.savedjourney.SavedJourneyWidgetPreferences;
import com.fensanix.moose.ui.widget.timetable.FavouriteTimetableWidgetConfigureActivity;
import com.fensanix.moose.ui.widget.timetable.FavouriteTimetableWidgetConfigureActivity_MembersInjector;
import com.fensanix.moose.ui.widget.timetable.FavouriteTimetableWidgetPreferences;
import com.fensanix.moose.util.MapHelper;
import com.fensanix.moose.util.MapHelper_Factory;
import com.fensanix.moose.util.MapHelper_MembersInjector;
import com.fensanix.moose.view.LineTextView;
import com.fensanix.moose.view.LineTextView_MembersInjector;
import com.fensanix.user.di.UserModule;
import com.fensanix.user.di.UserModule_ProvidesLoginApiServiceFactory;
import com.fensanix.user.di.UserModule_ProvidesUserRepositoryFactory;
import com.squareup.otto.Bus;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.util.ArrayList;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Root implementation of MooseComponent. Every root-scoped singleton lives in instance fields of
 * one DaggerMooseComponent, so a second component built through builder() would create its own
 * HTTP client, Retrofit, repositories and helpers, sharing nothing with the first.
 */
public final class DaggerMooseComponent implements MooseComponent {
  /**
   * The Context given to the builder. context() returns it, and every preference object created on
   * demand below is built from it, so all of them read through this same Context.
   */
  private final Context context;

  /**
   * Kept only so mooseModule() can return it; the provider factories receive the module separately
   * as a parameter of initialize().
   */
  private final MooseModule mooseModule;

  /**
   * Wraps the existing Context as a Provider so factories that take Provider<Context> can use it;
   * every get() returns that same instance.
   */
  private Provider<Context> contextProvider;

  /**
   * Each of the nine feature UI module fields is filled from a MooseModule method on the first
   * get() and then reused; the accessor methods further down only call get(), so callers always
   * receive the one cached module.
   */
  private Provider<DeparturesUiModule> providesDeparturesUiModuleProvider;

  private Provider<DisruptionsUiModule> providesDisruptionsUiModuleProvider;

  private Provider<ExploreUiModule> providesExploreUiModuleProvider;

  private Provider<FavouritesUiModule> providesFavouritesUiModuleProvider;

  private Provider<JourneyPlannerUiModule> providesJourneyPlannerUiModuleProvider;

  private Provider<LineJourneyUiModule> providesLineJourneyUiModuleProvider;

  private Provider<LinesUiModule> providesLinesUiModuleProvider;

  private Provider<LiveBusesUiModule> providesLiveBusesUiModuleProvider;

  private Provider<SearchUiModule> providesSearchUiModuleProvider;

  /**
   * Cached OAuth token preference. Together with the login API service, it is what the UserModule
   * factory receives to build UserRepository.
   */
  private Provider<OAuthTokenPreference> oAuthTokenPreferenceProvider;

  /**
   * The OkHttpClient.Builder, OkHttpClient, Retrofit.Builder and Retrofit fields form one chain.
   * The client receives the cached builder, and Retrofit receives the cached client and
   * Retrofit.Builder, so every API service in this graph sits on one HTTP client.
   */
  private Provider<OkHttpClient.Builder> providesOkHttpClientBuilderProvider;

  private Provider<OkHttpClient> providesOkHttpClientProvider;

  private Provider<Retrofit.Builder> providesRetrofitBuilderProvider;

  private Provider<LoginApiService> providesLoginApiServiceProvider;

  private Provider<Retrofit> providesRetrofitProvider;

  /**
   * One UserRepository per root component. FavouritesPreferences depends on it, and
   * JourneyRepository depends on FavouritesPreferences, so both sit downstream of the login
   * service.
   */
  private Provider<UserRepository> providesUserRepositoryProvider;

  /**
   * Shared FavouritesPreferences handed to most screens, widgets, overlays, adapters and the watch
   * service. Because it is cached at root level rather than in a subcomponent, every one of them
   * gets the same object.
   */
  private Provider<FavouritesPreferences> provideFavouritesPreferencesProvider;

  private Provider<LinesApiService> providesLinesApiServiceProvider;

  private Provider<LineHelper> lineHelperProvider;

  private Provider<StopsApiService> providesStopsApiServiceProvider;

  private Provider<StopsHelper> stopsHelperProvider;

  /**
   * The local and API disruption sources have the same type, so only the MooseModule method that
   * builds each one tells them apart. Swapping the two fields in the repository factory call would
   * still compile.
   */
  private Provider<DisruptionsDataSource> providesDisruptionsLocalDataSourceProvider;

  private Provider<DisruptionsDataSource> providesDisruptionsApiDataSourceProvider;

  private Provider<DisruptionsRepository> providesDisruptionsRepositoryProvider;

  private Provider<FavouritesApiService> providesFavouritesApiServiceProvider;

  private Provider<FavouritesHelper> favouritesHelperProvider;

  private Provider<LinesDataSource> providesLinesDataSourceProvider;

  private Provider<LinesRepository> providesLinesRepositoryProvider;

  /**
   * Shape API service and helper. ShapeHelper is used directly by the LiveBuses and LineJourney
   * screens and also feeds the shapes providers inside the Explore, LiveBuses and LineJourney
   * subcomponents.
   */
  private Provider<ShapeApiService> providesShapeApiServiceProvider;

  private Provider<ShapeHelper> shapeHelperProvider;

  /**
   * The journey API service is cached here, but no root helper wraps it. The LiveBuses and
   * LineJourney subcomponents each build their own JourneyHelper over it.
   */
  private Provider<JourneyApiService> providesJourneyApiServiceProvider;

  private Provider<VehiclesApiService> providesVehiclesApiServiceProvider;

  private Provider<VehiclesHelper> vehiclesHelperProvider;

  /**
   * The single otto Bus. Every journey planner and search screen injected with a Bus gets this
   * same instance, so subscribers registered by one screen receive events posted by another on it.
   */
  private Provider<Bus> providesBusProvider;

  private Provider<PlanApiService> providesPlanApiServiceProvider;

  /**
   * Cached at root, so each JourneyPlannerComponent's view-model factory, whichever instance built
   * it, wraps the same JourneyRepository.
   */
  private Provider<JourneyRepository> journeyRepositoryProvider;

  private Provider<SearchApiService> providesSearchApiServiceProvider;

  private Provider<SearchHelper> searchHelperProvider;

  /**
   * Cached TermsPreference. In this graph only WatchListenerService receives it.
   */
  private Provider<TermsPreference> termsPreferenceProvider;

  /**
   * mooseModuleParam feeds the provider factories. mooseModuleInstance is stored and handed back
   * by mooseModule(). Builder.build() passes the caller's module as both.
   */
  private DaggerMooseComponent(MooseModule mooseModuleParam, ApiModule apiModuleParam,
      FrameworkModule frameworkModuleParam, UserModule userModuleParam, Context contextParam,
      MooseModule mooseModuleInstance) {
    this.context = contextParam;
    this.mooseModule = mooseModuleInstance;
    // initialize() runs after both fields are set and before the constructor returns. It reads its
    // parameters rather than the fields, so the provider fields are all assigned before any
    // accessor or subcomponent can read them.
    initialize(mooseModuleParam, apiModuleParam, frameworkModuleParam, userModuleParam, contextParam);

  }

  /**
   * Entry point. It returns a new, empty Builder, and build() throws unless context(...) and
   * mooseModule(...) were both called first.
   */
  public static MooseComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Returns a new LocationPermissionPreferences on each call and caches nothing, so each
   * LocationPermissionHelper built below receives its own.
   */
  private LocationPermissionPreferences getLocationPermissionPreferences() {
    return new LocationPermissionPreferences(context());
  }

  /**
   * Creates a LocationPermissionHelper and fills its permission preferences at once. Each call
   * yields a new helper with new preferences.
   */
  private LocationPermissionHelper getLocationPermissionHelper() {
    return injectLocationPermissionHelper(LocationPermissionHelper_Factory.newInstance());
  }

  /**
   * Builds a GpsHelper with a new TurnOnGpsPromptHelper and a new LocationPermissionHelper.
   * Nothing in this GPS chain is cached, so every GpsMoreInfoActivity injection builds the whole
   * chain again: more-info helper, GpsHelper, permission helper, permission preferences.
   */
  private GpsHelper getGpsHelper() {
    return injectGpsHelper(GpsHelper_Factory.newInstance());
  }

  /**
   * Top of the GPS chain. The more-info UI helper is created and then given the GpsHelper from
   * getGpsHelper(), set through GpsUiHelper_MembersInjector.
   */
  private GpsUiHelperMoreInfo getGpsUiHelperMoreInfo() {
    return injectGpsUiHelperMoreInfo(GpsUiHelperMoreInfo_Factory.newInstance());
  }

  /**
   * The three widget preference getters each return a new instance over the shared Context. A
   * widget configure activity therefore gets fresh widget preferences on each injection, while its
   * favourites preferences stay the shared root object.
   */
  private FavouriteTimetableWidgetPreferences getFavouriteTimetableWidgetPreferences() {
    return new FavouriteTimetableWidgetPreferences(context());
  }

  private FavouriteStopWidgetPreferences getFavouriteStopWidgetPreferences() {
    return new FavouriteStopWidgetPreferences(context());
  }

  private SavedJourneyWidgetPreferences getSavedJourneyWidgetPreferences() {
    return new SavedJourneyWidgetPreferences(context());
  }

  /**
   * Wires every root provider, and the order of assignments matters. Each factory captures the
   * provider fields passed to it at the moment create() runs, so a field must be assigned above
   * every line that passes it. Moving the Retrofit line above the OkHttpClient line, for example,
   * would hand the Retrofit factory a null provider.
   */
  private void initialize(final MooseModule mooseModuleParam, final ApiModule apiModuleParam,
      final FrameworkModule frameworkModuleParam, final UserModule userModuleParam,
      final Context contextParam) {
    // InstanceFactory fits here rather than DoubleCheck because the Context already exists and
    // needs no lazy creation.
    this.contextProvider = InstanceFactory.create(contextParam);
    // DoubleCheck makes each wrapped binding lazy and shared: the first get() calls the underlying
    // factory, later calls return the stored result, and concurrent first calls still yield a
    // single instance.
    this.providesDeparturesUiModuleProvider = DoubleCheck.provider(MooseModule_ProvidesDeparturesUiModuleFactory.create(mooseModuleParam, contextProvider));
    this.providesDisruptionsUiModuleProvider = DoubleCheck.provider(MooseModule_ProvidesDisruptionsUiModuleFactory.create(mooseModuleParam, contextProvider));
    this.providesExploreUiModuleProvider = DoubleCheck.provider(MooseModule_ProvidesExploreUiModuleFactory.create(mooseModuleParam, contextProvider));
    this.providesFavouritesUiModuleProvider = DoubleCheck.provider(MooseModule_ProvidesFavouritesUiModuleFactory.create(mooseModuleParam, contextProvider));
    this.providesJourneyPlannerUiModuleProvider = DoubleCheck.provider(MooseModule_ProvidesJourneyPlannerUiModuleFactory.create(mooseModuleParam, contextProvider));
    this.providesLineJourneyUiModuleProvider = DoubleCheck.provider(MooseModule_ProvidesLineJourneyUiModuleFactory.create(mooseModuleParam, contextProvider));
    this.providesLinesUiModuleProvider = DoubleCheck.provider(MooseModule_ProvidesLinesUiModuleFactory.create(mooseModuleParam, contextProvider));
    this.providesLiveBusesUiModuleProvider = DoubleCheck.provider(MooseModule_ProvidesLiveBusesUiModuleFactory.create(mooseModuleParam, contextProvider));
    this.providesSearchUiModuleProvider = DoubleCheck.provider(MooseModule_ProvidesSearchUiModuleFactory.create(mooseModuleParam, contextProvider));
    // Built from the Context alone, so it can be created without any of the network chain.
    this.oAuthTokenPreferenceProvider = DoubleCheck.provider(OAuthTokenPreference_Factory.create(contextProvider));
    this.providesOkHttpClientBuilderProvider = DoubleCheck.provider(ApiModule_ProvidesOkHttpClientBuilderFactory.create(apiModuleParam, contextProvider));
    // Receives the cached OkHttpClient.Builder, so that builder is produced once and the client
    // once, however many services later ask for Retrofit.
    this.providesOkHttpClientProvider = DoubleCheck.provider(ApiModule_ProvidesOkHttpClientFactory.create(apiModuleParam, providesOkHttpClientBuilderProvider));
    this.providesRetrofitBuilderProvider = DoubleCheck.provider(ApiModule_ProvidesRetrofitBuilderFactory.create(apiModuleParam));
    // Retrofit takes both the client provider and the Retrofit.Builder provider, so both lines
    // above must stay where they are.
    this.providesRetrofitProvider = DoubleCheck.provider(ApiModule_ProvidesRetrofitFactory.create(apiModuleParam, providesOkHttpClientProvider, providesRetrofitBuilderProvider));
    this.providesLoginApiServiceProvider = DoubleCheck.provider(UserModule_ProvidesLoginApiServiceFactory.create(userModuleParam, providesRetrofitProvider));
    // The first get() on this provider also creates the OAuth preference, the login service and,
    // behind it, Retrofit, the OkHttpClient and their builders, if they do not exist yet.
    this.providesUserRepositoryProvider = DoubleCheck.provider(UserModule_ProvidesUserRepositoryFactory.create(userModuleParam, oAuthTokenPreferenceProvider, providesLoginApiServiceProvider));
    // FavouritesPreferences depends on UserRepository. The first request for favourites
    // preferences, made by any screen, widget or service, therefore also builds the user
    // repository and the HTTP stack behind it.
    this.provideFavouritesPreferencesProvider = DoubleCheck.provider(MooseModule_ProvideFavouritesPreferencesFactory.create(mooseModuleParam, contextProvider, providesUserRepositoryProvider));
    this.providesLinesApiServiceProvider = DoubleCheck.provider(MooseModule_ProvidesLinesApiServiceFactory.create(mooseModuleParam, providesRetrofitProvider));
    // Each helper is cached along with the API service it wraps. LineHelper, for instance, is the
    // same object in root injections and in the Explore, Favourites, Lines and Search
    // subcomponents.
    this.lineHelperProvider = DoubleCheck.provider(LineHelper_Factory.create(providesLinesApiServiceProvider));
    this.providesStopsApiServiceProvider = DoubleCheck.provider(MooseModule_ProvidesStopsApiServiceFactory.create(mooseModuleParam, providesRetrofitProvider));
    this.stopsHelperProvider = DoubleCheck.provider(StopsHelper_Factory.create(providesStopsApiServiceProvider));
    this.providesDisruptionsLocalDataSourceProvider = DoubleCheck.provider(MooseModule_ProvidesDisruptionsLocalDataSourceFactory.create(mooseModuleParam, contextProvider));
    this.providesDisruptionsApiDataSourceProvider = DoubleCheck.provider(MooseModule_ProvidesDisruptionsApiDataSourceFactory.create(mooseModuleParam, providesRetrofitProvider));
    // The repository receives the local source first and the API source second. The local one
    // comes from the Context and the API one from Retrofit.
    this.providesDisruptionsRepositoryProvider = DoubleCheck.provider(MooseModule_ProvidesDisruptionsRepositoryFactory.create(mooseModuleParam, providesDisruptionsLocalDataSourceProvider, providesDisruptionsApiDataSourceProvider));
    this.providesFavouritesApiServiceProvider = DoubleCheck.provider(MooseModule_ProvidesFavouritesApiServiceFactory.create(mooseModuleParam, providesRetrofitProvider));
    this.favouritesHelperProvider = DoubleCheck.provider(FavouritesHelper_Factory.create(providesFavouritesApiServiceProvider));
    this.providesLinesDataSourceProvider = DoubleCheck.provider(MooseModule_ProvidesLinesDataSourceFactory.create(mooseModuleParam, providesRetrofitProvider));
    // The lines repository gets only the lines data source, which MooseModule builds on Retrofit;
    // it does not share the LinesApiService instance that LineHelper uses.
    this.providesLinesRepositoryProvider = DoubleCheck.provider(MooseModule_ProvidesLinesRepositoryFactory.create(mooseModuleParam, providesLinesDataSourceProvider));
    // This service comes from ApiModule, the login service from UserModule, and the other API
    // services from MooseModule. A MooseModule subclass given to the builder therefore cannot
    // replace the shape or login services.
    this.providesShapeApiServiceProvider = DoubleCheck.provider(ApiModule_ProvidesShapeApiServiceFactory.create(apiModuleParam, providesRetrofitProvider));
    this.shapeHelperProvider = DoubleCheck.provider(ShapeHelper_Factory.create(providesShapeApiServiceProvider));
    this.providesJourneyApiServiceProvider = DoubleCheck.provider(MooseModule_ProvidesJourneyApiServiceFactory.create(mooseModuleParam, providesRetrofitProvider));
    this.providesVehiclesApiServiceProvider = DoubleCheck.provider(MooseModule_ProvidesVehiclesApiServiceFactory.create(mooseModuleParam, providesRetrofitProvider));
    this.vehiclesHelperProvider = DoubleCheck.provider(VehiclesHelper_Factory.create(providesVehiclesApiServiceProvider));
    // FrameworkModule is always a new default instance, so this Bus binding cannot be swapped
    // through the builder.
    this.providesBusProvider = DoubleCheck.provider(FrameworkModule_ProvidesBusFactory.create(frameworkModuleParam));
    this.providesPlanApiServiceProvider = DoubleCheck.provider(MooseModule_ProvidesPlanApiServiceFactory.create(mooseModuleParam, providesRetrofitProvider));
    // JourneyRepository receives the plan API service and the shared FavouritesPreferences.
    // PlanHelper in the journey planner subcomponent wraps the same plan service.
    this.journeyRepositoryProvider = DoubleCheck.provider(JourneyRepository_Factory.create(providesPlanApiServiceProvider, provideFavouritesPreferencesProvider));
    this.providesSearchApiServiceProvider = DoubleCheck.provider(MooseModule_ProvidesSearchApiServiceFactory.create(mooseModuleParam, providesRetrofitProvider));
    // SearchHelper is shared by the search feature's SearchFragment and the journey planner's
    // SearchActivity.
    this.searchHelperProvider = DoubleCheck.provider(SearchHelper_Factory.create(providesSearchApiServiceProvider));
    this.termsPreferenceProvider = DoubleCheck.provider(TermsPreference_Factory.create(contextProvider));
  }

  /**
   * Returns the stored Context directly rather than through contextProvider; both hand out the
   * same object.
   */
  @Override
  public Context context() {
    return context;
  }

  @Override
  public MooseModule mooseModule() {
    return mooseModule;
  }

  /**
   * Returns a new builder on each call. Each built ExploreComponentImpl therefore has its own
   * cached renderers, providers, bike-share helper and overlay.
   */
  @Override
  public ExploreComponent.Builder getExploreComponentBuilder() {
    return new ExploreComponentBuilder();
  }

  /**
   * The UI module accessors only call get() on their cached providers, so repeated calls return
   * the instance created on first use.
   */
  @Override
  public DeparturesUiModule departuresUiModule() {
    return providesDeparturesUiModuleProvider.get();
  }

  @Override
  public DisruptionsUiModule disruptionsUiModule() {
    return providesDisruptionsUiModuleProvider.get();
  }

  @Override
  public ExploreUiModule exploreUiModule() {
    return providesExploreUiModuleProvider.get();
  }

  @Override
  public FavouritesUiModule favouritesUiModule() {
    return providesFavouritesUiModuleProvider.get();
  }

  @Override
  public JourneyPlannerUiModule journeyPlannerUiModule() {
    return providesJourneyPlannerUiModuleProvider.get();
  }

  @Override
  public LineJourneyUiModule lineJourneyUiModule() {
    return providesLineJourneyUiModuleProvider.get();
  }

  @Override
  public LinesUiModule linesUiModule() {
    return providesLinesUiModuleProvider.get();
  }

  @Override
  public LiveBusesUiModule liveBusesUiModule() {
    return providesLiveBusesUiModuleProvider.get();
  }

  @Override
  public SearchUiModule searchUiModule() {
    return providesSearchUiModuleProvider.get();
  }

  /**
   * Unlike the other UI modules, a new WatchUiModule is created on every call, so two calls never
   * return the same object.
   */
  @Override
  public WatchUiModule watchUiModule() {
    return new WatchUiModule(context());
  }

  /**
   * Gives the activity a newly built GPS UI helper chain; nothing in it is reused from an earlier
   * injection.
   */
  @Override
  public void inject(GpsMoreInfoActivity application) {
    injectGpsMoreInfoActivity(application);
  }

  /**
   * Each widget configure activity gets the shared favourites preferences plus its own new widget
   * preferences. The timetable widget also receives LineHelper, the stop widget StopsHelper, and
   * the saved-journey widget neither.
   */
  @Override
  public void inject(FavouriteTimetableWidgetConfigureActivity application) {
    injectFavouriteTimetableWidgetConfigureActivity(application);
  }

  @Override
  public void inject(FavouriteStopWidgetConfigureActivity application) {
    injectFavouriteStopWidgetConfigureActivity(application);
  }

  @Override
  public void inject(SavedJourneyWidgetConfigureActivity application) {
    injectSavedJourneyWidgetConfigureActivity(application);
  }

  @Override
  public void inject(DestinationSuccessActivity application) {
    
  }

  /**
   * The view gets the shared DisruptionsRepository, the same object the Explore, departures, lines
   * and search screens receive.
   */
  @Override
  public void inject(LineTextView lineTextView) {
    injectLineTextView(lineTextView);
  }

  @Override
  public void inject(MooseGeoFencesReceiverService mooseGeoFencesReceiverService) {
    
  }

  /**
   * Sets the favourites and line helpers on whichever FavouritesPreferences instance the caller
   * passes. The cached one behind provideFavouritesPreferencesProvider is filled only if it is the
   * instance passed.
   */
  @Override
  public void inject(FavouritesPreferences favouritesPreferences) {
    injectFavouritesPreferences(favouritesPreferences);
  }

  /**
   * Each subcomponent accessor returns a new object. The LiveBuses, LineJourney and JourneyPlanner
   * ones keep their own caches, so every call starts them afresh. The other subcomponents only
   * read root providers or build objects per injection, so any instance behaves like another.
   */
  @Override
  public DeparturesComponent departuresComponent() {
    return new DeparturesComponentImpl();
  }

  @Override
  public DisruptionsComponent disruptionsComponent() {
    return new DisruptionsComponentImpl();
  }

  @Override
  public FavouritesComponent favouritesComponent() {
    return new FavouritesComponentImpl();
  }

  @Override
  public LinesComponent linesComponent() {
    return new LinesComponentImpl();
  }

  @Override
  public LiveBusesComponent liveBusesComponent() {
    return new LiveBusesComponentImpl();
  }

  @Override
  public LineJourneyComponent lineJourneyComponent() {
    return new LineJourneyComponentImpl();
  }

  @Override
  public JourneyPlannerComponent journeyPlannerComponent() {
    return new JourneyPlannerComponentImpl();
  }

  @Override
  public SearchComponent searchComponent() {
    return new SearchComponentImpl();
  }

  @Override
  public WatchComponent watchComponent() {
    return new WatchComponentImpl();
  }

  /**
   * Sets the field and returns the same instance, so getLocationPermissionHelper() can create and
   * fill the helper in one expression.
   */
  private LocationPermissionHelper injectLocationPermissionHelper(
      LocationPermissionHelper instance) {
    LocationPermissionHelper_MembersInjector.injectPermissionPreferences(instance, getLocationPermissionPreferences());
    return instance;
  }

  private GpsHelper injectGpsHelper(GpsHelper instance) {
    // Both collaborators are new on every call: the TurnOnGpsPromptHelper is built directly, and
    // the permission helper comes from getLocationPermissionHelper().
    GpsHelper_MembersInjector.injectTurnOnGpsPromptHelper(instance, new TurnOnGpsPromptHelper());
    GpsHelper_MembersInjector.injectLocationPermissionHelper(instance, getLocationPermissionHelper());
    return instance;
  }

  private GpsUiHelperMoreInfo injectGpsUiHelperMoreInfo(GpsUiHelperMoreInfo instance) {
    GpsUiHelper_MembersInjector.injectGpsHelper(instance, getGpsHelper());
    return instance;
  }

  private GpsMoreInfoActivity injectGpsMoreInfoActivity(GpsMoreInfoActivity instance) {
    GpsMoreInfoActivity_MembersInjector.injectGpsUiHelperMoreInfo(instance, getGpsUiHelperMoreInfo());
    return instance;
  }

  private FavouriteTimetableWidgetConfigureActivity injectFavouriteTimetableWidgetConfigureActivity(
      FavouriteTimetableWidgetConfigureActivity instance) {
    // Favourites preferences and LineHelper come from root caches. Only the widget preferences
    // object is new for this activity.
    FavouriteTimetableWidgetConfigureActivity_MembersInjector.injectFavouritePrefs(instance, provideFavouritesPreferencesProvider.get());
    FavouriteTimetableWidgetConfigureActivity_MembersInjector.injectPreferences(instance, getFavouriteTimetableWidgetPreferences());
    FavouriteTimetableWidgetConfigureActivity_MembersInjector.injectLineHelper(instance, lineHelperProvider.get());
    return instance;
  }

  private FavouriteStopWidgetConfigureActivity injectFavouriteStopWidgetConfigureActivity(
      FavouriteStopWidgetConfigureActivity instance) {
    FavouriteStopWidgetConfigureActivity_MembersInjector.injectFavouritePrefs(instance, provideFavouritesPreferencesProvider.get());
    FavouriteStopWidgetConfigureActivity_MembersInjector.injectPreferences(instance, getFavouriteStopWidgetPreferences());
    FavouriteStopWidgetConfigureActivity_MembersInjector.injectStopHelper(instance, stopsHelperProvider.get());
    return instance;
  }

  private SavedJourneyWidgetConfigureActivity injectSavedJourneyWidgetConfigureActivity(
      SavedJourneyWidgetConfigureActivity instance) {
    SavedJourneyWidgetConfigureActivity_MembersInjector.injectFavouritePrefs(instance, provideFavouritesPreferencesProvider.get());
    SavedJourneyWidgetConfigureActivity_MembersInjector.injectWidgetPreferences(instance, getSavedJourneyWidgetPreferences());
    return instance;
  }

  private LineTextView injectLineTextView(LineTextView instance) {
    LineTextView_MembersInjector.injectDisruptionsRepository(instance, providesDisruptionsRepositoryProvider.get());
    return instance;
  }

  private FavouritesPreferences injectFavouritesPreferences(FavouritesPreferences instance) {
    // Both helpers come from root caches, so every FavouritesPreferences passed to inject shares
    // the same FavouritesHelper and LineHelper.
    FavouritesPreferences_MembersInjector.injectFavouritesHelper(instance, favouritesHelperProvider.get());
    FavouritesPreferences_MembersInjector.injectLinesApiHelper(instance, lineHelperProvider.get());
    return instance;
  }

  /**
   * Builder for the Explore subcomponent. As an inner class it can read the root's provider fields
   * and pass them into the component it builds.
   */
  private final class ExploreComponentBuilder implements ExploreComponent.Builder {
    private ExploreModule exploreModule;

    @Override
    public ExploreComponentBuilder exploreModule(ExploreModule exploreModule) {
      // A null module throws NullPointerException here, at once, rather than later in build().
      this.exploreModule = Preconditions.checkNotNull(exploreModule);
      return this;
    }

    @Override
    public ExploreComponent build() {
      // Supplying a module is optional; without one a default ExploreModule is used. A custom
      // ExploreModule takes effect only if exploreModule(...) is called before build().
      if (exploreModule == null) {
        this.exploreModule = new ExploreModule();
      }
      return new ExploreComponentImpl(exploreModule);
    }
  }

  /**
   * Explore's provider caches belong to this object. Two separately built Explore components each
   * have their own marker renderers, lines/shapes/vehicles providers, bike-share helper, overlay
   * and banner list, while stops, favourites and disruption objects still come from the shared
   * root.
   */
  private final class ExploreComponentImpl implements ExploreComponent {
    private Provider<StopMarkerRenderer> stopMarkerRendererProvider;

    private Provider<MapPreferences> mapPreferencesProvider;

    private Provider<LinesProvider> providesLinesProvider;

    private Provider<ShapesProvider> providesShapesProvider;

    private Provider<VehiclesProvider> providesVehiclesProvider;

    private Provider<VehicleMarkerRenderer> vehicleMarkerRendererProvider;

    private Provider<BikeShareApiService> providesBikeShareApiServiceProvider;

    private Provider<BikeShareHelper> bikeShareHelperProvider;

    private Provider<BikeMarkerRenderer> bikeMarkerRendererProvider;

    private Provider<BikeStationMarkerRenderer> bikeStationMarkerRendererProvider;

    private Provider<LiveVehiclesMapOverlay> liveVehiclesMapOverlayProvider;

    private Provider<ArrayList<MapBanner>> providesExploreBannersProvider;

    private ExploreComponentImpl(ExploreModule exploreModuleParam) {
      initialize(exploreModuleParam);

    }

    /**
     * Not cached. Each overlay injected through this component gets its own MapPreferences,
     * separate from the one the overlay factory receives through mapPreferencesProvider.
     */
    private MapPreferences getMapPreferences() {
      return new MapPreferences(context());
    }

    /**
     * A new PromptsPreferences on each call; the stop modal fragment and ExploreActivity therefore
     * never share one.
     */
    private PromptsPreferences getPromptsPreferences() {
      return new PromptsPreferences(context());
    }

    private void initialize(final ExploreModule exploreModuleParam) {
      // Marker renderers are cached per Explore component, so all stop overlays injected by one
      // component draw with the same StopMarkerRenderer.
      this.stopMarkerRendererProvider = DoubleCheck.provider(StopMarkerRenderer_Factory.create());
      // Not wrapped in DoubleCheck, so this component does not cache MapPreferences; each get() is
      // left to the factory.
      this.mapPreferencesProvider = MapPreferences_Factory.create(contextProvider);
      // Combines the root LineHelper and favourites preferences with this component's
      // MapPreferences provider. DaggerMooseComponent.this names the root field explicitly.
      this.providesLinesProvider = DoubleCheck.provider(ExploreModule_ProvidesLinesProviderFactory.create(exploreModuleParam, DaggerMooseComponent.this.lineHelperProvider, mapPreferencesProvider, provideFavouritesPreferencesProvider));
      this.providesShapesProvider = DoubleCheck.provider(ExploreModule_ProvidesShapesProviderFactory.create(exploreModuleParam, DaggerMooseComponent.this.lineHelperProvider, shapeHelperProvider));
      // The vehicles provider takes the shapes provider, so the shapes line must stay above this
      // one.
      this.providesVehiclesProvider = DoubleCheck.provider(ExploreModule_ProvidesVehiclesProviderFactory.create(exploreModuleParam, vehiclesHelperProvider, DaggerMooseComponent.this.lineHelperProvider, providesShapesProvider));
      this.vehicleMarkerRendererProvider = DoubleCheck.provider(VehicleMarkerRenderer_Factory.create());
      // Bike-share is the only API service created inside a subcomponent. It still uses the root
      // Retrofit and so the same HTTP client, but each Explore component creates its own service
      // and BikeShareHelper.
      this.providesBikeShareApiServiceProvider = DoubleCheck.provider(ExploreModule_ProvidesBikeShareApiServiceFactory.create(exploreModuleParam, providesRetrofitProvider));
      this.bikeShareHelperProvider = DoubleCheck.provider(BikeShareHelper_Factory.create(providesBikeShareApiServiceProvider));
      this.bikeMarkerRendererProvider = DoubleCheck.provider(BikeMarkerRenderer_Factory.create());
      this.bikeStationMarkerRendererProvider = DoubleCheck.provider(BikeStationMarkerRenderer_Factory.create());
      // The overlay factory takes five providers that are all assigned above, so this line must
      // come after them. The cached overlay it yields is the one ExploreActivity receives.
      this.liveVehiclesMapOverlayProvider = DoubleCheck.provider(LiveVehiclesMapOverlay_Factory.create(providesLinesProvider, providesVehiclesProvider, providesShapesProvider, mapPreferencesProvider, vehicleMarkerRendererProvider));
      // The banner list is created once per Explore component. Every ExploreActivity injected
      // through that component gets the same ArrayList object, so a change made to it by one is
      // seen by the others.
      this.providesExploreBannersProvider = DoubleCheck.provider(ExploreModule_ProvidesExploreBannersFactory.create(exploreModuleParam));
    }

    @Override
    public void inject(StopsMapOverlay stopsMapOverlay) {
      injectStopsMapOverlay(stopsMapOverlay);
    }

    @Override
    public void inject(LiveVehiclesMapOverlay liveVehiclesMapOverlay) {
      injectLiveVehiclesMapOverlay(liveVehiclesMapOverlay);
    }

    @Override
    public void inject(SearchMapOverlay searchMapOverlay) {
      
    }

    @Override
    public void inject(BikeShareMapOverlay bikeShareMapOverlay) {
      injectBikeShareMapOverlay(bikeShareMapOverlay);
    }

    @Override
    public void inject(NetworkAlertBanner networkAlertBanner) {
      injectNetworkAlertBanner(networkAlertBanner);
    }

    @Override
    public void inject(StopModalWindowFragment stopModalWindowFragment) {
      injectStopModalWindowFragment(stopModalWindowFragment);
    }

    @Override
    public void inject(BikeModalWindowFragment bikeModalWindowFragment) {
      
    }

    @Override
    public void inject(StationModalWindowFragment stationModalWindowFragment) {
      
    }

    @Override
    public void inject(SearchResultsWindowFragment searchResultsWindowFragment) {
      
    }

    @Override
    public void inject(VehicleModalWindowFragment vehicleModalWindowFragment) {
      injectVehicleModalWindowFragment(vehicleModalWindowFragment);
    }

    @Override
    public void inject(ExploreActivity exploreActivity) {
      injectExploreActivity(exploreActivity);
    }

    /**
     * The stop overlay mixes the root favourites preferences and StopsHelper with this component's
     * cached StopMarkerRenderer.
     */
    private StopsMapOverlay injectStopsMapOverlay(StopsMapOverlay instance) {
      StopsMapOverlay_MembersInjector.injectFavouritesPreferences(instance, DaggerMooseComponent.this.provideFavouritesPreferencesProvider.get());
      StopsMapOverlay_MembersInjector.injectStopsHelper(instance, DaggerMooseComponent.this.stopsHelperProvider.get());
      StopsMapOverlay_MembersInjector.injectRenderer(instance, stopMarkerRendererProvider.get());
      return instance;
    }

    /**
     * Fills an overlay created elsewhere; the cached overlay from liveVehiclesMapOverlayProvider
     * is built through its factory instead. Here MapPreferences comes from getMapPreferences(), a
     * new object per call, while the other four values are the component's cached ones.
     */
    private LiveVehiclesMapOverlay injectLiveVehiclesMapOverlay(LiveVehiclesMapOverlay instance) {
      LiveVehiclesMapOverlay_MembersInjector.injectLinesProvider(instance, providesLinesProvider.get());
      LiveVehiclesMapOverlay_MembersInjector.injectVehiclesProvider(instance, providesVehiclesProvider.get());
      LiveVehiclesMapOverlay_MembersInjector.injectShapesProvider(instance, providesShapesProvider.get());
      LiveVehiclesMapOverlay_MembersInjector.injectMapPrefs(instance, getMapPreferences());
      LiveVehiclesMapOverlay_MembersInjector.injectMarkerRenderer(instance, vehicleMarkerRendererProvider.get());
      return instance;
    }

    /**
     * The bike overlay gets this component's cached BikeShareHelper and both bike renderers, plus
     * a new MapPreferences.
     */
    private BikeShareMapOverlay injectBikeShareMapOverlay(BikeShareMapOverlay instance) {
      BikeShareMapOverlay_MembersInjector.injectMapPrefs(instance, getMapPreferences());
      BikeShareMapOverlay_MembersInjector.injectApiHelper(instance, bikeShareHelperProvider.get());
      BikeShareMapOverlay_MembersInjector.injectBikeMarkerRenderer(instance, bikeMarkerRendererProvider.get());
      BikeShareMapOverlay_MembersInjector.injectBikeStationRenderer(instance, bikeStationMarkerRendererProvider.get());
      return instance;
    }

    private NetworkAlertBanner injectNetworkAlertBanner(NetworkAlertBanner instance) {
      NetworkAlertBanner_MembersInjector.injectDisruptionsRepository(instance, DaggerMooseComponent.this.providesDisruptionsRepositoryProvider.get());
      return instance;
    }

    /**
     * Three root singletons plus a new PromptsPreferences; the stops helper and disruptions
     * repository are the same objects ExploreActivity holds.
     */
    private StopModalWindowFragment injectStopModalWindowFragment(
        StopModalWindowFragment instance) {
      StopModalWindowFragment_MembersInjector.injectStopsHelper(instance, DaggerMooseComponent.this.stopsHelperProvider.get());
      StopModalWindowFragment_MembersInjector.injectDisruptionsRepository(instance, DaggerMooseComponent.this.providesDisruptionsRepositoryProvider.get());
      StopModalWindowFragment_MembersInjector.injectFavouritesPreferences(instance, DaggerMooseComponent.this.provideFavouritesPreferencesProvider.get());
      StopModalWindowFragment_MembersInjector.injectPromptPreferences(instance, getPromptsPreferences());
      return instance;
    }

    private VehicleModalWindowFragment injectVehicleModalWindowFragment(
        VehicleModalWindowFragment instance) {
      VehicleModalWindowFragment_MembersInjector.injectVehiclesHelper(instance, DaggerMooseComponent.this.vehiclesHelperProvider.get());
      return instance;
    }

    /**
     * The activity gets the component's cached LiveVehiclesMapOverlay, not a new one, so two
     * activities injected by one Explore component would hold the same overlay object.
     */
    private ExploreActivity injectExploreActivity(ExploreActivity instance) {
      ExploreActivity_MembersInjector.injectDisruptionsRepository(instance, DaggerMooseComponent.this.providesDisruptionsRepositoryProvider.get());
      ExploreActivity_MembersInjector.injectLiveVehiclesMapOverlay(instance, liveVehiclesMapOverlayProvider.get());
      ExploreActivity_MembersInjector.injectPromptsPreferences(instance, getPromptsPreferences());
      ExploreActivity_MembersInjector.injectBanners(instance, providesExploreBannersProvider.get());
      return instance;
    }
  }

  /**
   * Holds no state. Every dependency is read from root providers or created new per injection, so
   * one instance behaves like any other.
   */
  private final class DeparturesComponentImpl implements DeparturesComponent {
    private DeparturesComponentImpl() {

    }

    private FeedbackPromptPreferences getFeedbackPromptPreferences() {
      return new FeedbackPromptPreferences(context());
    }

    private PromptsPreferences getPromptsPreferences() {
      return new PromptsPreferences(context());
    }

    @Override
    public void inject(StopDepartureBoardActivity activity) {
      injectStopDepartureBoardActivity(activity);
    }

    /**
     * Sets five fields: three shared root objects (stops helper, favourites preferences,
     * disruptions repository) and two preference objects made fresh for this activity.
     */
    private StopDepartureBoardActivity injectStopDepartureBoardActivity(
        StopDepartureBoardActivity instance) {
      StopDepartureBoardActivity_MembersInjector.injectStopsHelper(instance, stopsHelperProvider.get());
      StopDepartureBoardActivity_MembersInjector.injectFavouritesPreferences(instance, provideFavouritesPreferencesProvider.get());
      StopDepartureBoardActivity_MembersInjector.injectFeedbackPromptPreferences(instance, getFeedbackPromptPreferences());
      StopDepartureBoardActivity_MembersInjector.injectPromptsPreferences(instance, getPromptsPreferences());
      StopDepartureBoardActivity_MembersInjector.injectDisruptionsRepository(instance, providesDisruptionsRepositoryProvider.get());
      return instance;
    }
  }

  /**
   * No caching here. Each fragment injection gets a new view-model factory, and each factory wraps
   * the one shared DisruptionsRepository.
   */
  private final class DisruptionsComponentImpl implements DisruptionsComponent {
    private DisruptionsComponentImpl() {

    }

    private DisruptionDetailViewModel.Factory getDisruptionDetailViewModelFactory() {
      return new DisruptionDetailViewModel.Factory(providesDisruptionsRepositoryProvider.get());
    }

    private DisruptionsListViewModel.Factory getDisruptionsListViewModelFactory() {
      return new DisruptionsListViewModel.Factory(providesDisruptionsRepositoryProvider.get());
    }

    @Override
    public void inject(DisruptionDetailFragment disruptionDetailFragment) {
      injectDisruptionDetailFragment(disruptionDetailFragment);
    }

    @Override
    public void inject(DisruptionsListFragment disruptionsListFragment) {
      injectDisruptionsListFragment(disruptionsListFragment);
    }

    private DisruptionDetailFragment injectDisruptionDetailFragment(
        DisruptionDetailFragment instance) {
      DisruptionDetailFragment_MembersInjector.injectViewModelFactory(instance, getDisruptionDetailViewModelFactory());
      return instance;
    }

    private DisruptionsListFragment injectDisruptionsListFragment(DisruptionsListFragment instance) {
      DisruptionsListFragment_MembersInjector.injectViewModelFactory(instance, getDisruptionsListViewModelFactory());
      return instance;
    }
  }

  /**
   * Only PromptsPreferences is new per injection; every other field reaches the fragment from root
   * caches.
   */
  private final class FavouritesComponentImpl implements FavouritesComponent {
    private FavouritesComponentImpl() {

    }

    private PromptsPreferences getPromptsPreferences() {
      return new PromptsPreferences(context());
    }

    @Override
    public void inject(FavouritesFragment favouritesFragment) {
      injectFavouritesFragment(favouritesFragment);
    }

    /**
     * Includes UserRepository, so injecting this fragment is enough to create the login service
     * and HTTP chain if nothing else has yet.
     */
    private FavouritesFragment injectFavouritesFragment(FavouritesFragment instance) {
      FavouritesFragment_MembersInjector.injectFavouritesHelper(instance, favouritesHelperProvider.get());
      FavouritesFragment_MembersInjector.injectStopHelper(instance, stopsHelperProvider.get());
      FavouritesFragment_MembersInjector.injectLinesHelper(instance, lineHelperProvider.get());
      FavouritesFragment_MembersInjector.injectPromptsPreferences(instance, getPromptsPreferences());
      FavouritesFragment_MembersInjector.injectFavouritesPreferences(instance, provideFavouritesPreferencesProvider.get());
      FavouritesFragment_MembersInjector.injectUserRepository(instance, providesUserRepositoryProvider.get());
      return instance;
    }
  }

  /**
   * Holds no state. Factories, adapters and preference objects are built per injection over shared
   * root repositories and helpers.
   */
  private final class LinesComponentImpl implements LinesComponent {
    private LinesComponentImpl() {

    }

    private FeedbackPromptPreferences getFeedbackPromptPreferences() {
      return new FeedbackPromptPreferences(context());
    }

    /**
     * Each call builds a new factory from three shared root objects and a new
     * FeedbackPromptPreferences.
     */
    private LinesListViewModel.Factory getLinesListViewModelFactory() {
      return new LinesListViewModel.Factory(providesLinesRepositoryProvider.get(), providesDisruptionsRepositoryProvider.get(), provideFavouritesPreferencesProvider.get(), getFeedbackPromptPreferences());
    }

    private PromptsPreferences getPromptsPreferences() {
      return new PromptsPreferences(context());
    }

    /**
     * The timetable adapter is created new for each LineActivity and gets its own
     * PromptsPreferences.
     */
    private TimetableAdapter getTimetableAdapter() {
      return injectTimetableAdapter(TimetableAdapter_Factory.newInstance());
    }

    @Override
    public void inject(LinesListFragment linesListFragment) {
      injectLinesListFragment(linesListFragment);
    }

    @Override
    public void inject(LineActivity lineActivity) {
      injectLineActivity(lineActivity);
    }

    private LinesListFragment injectLinesListFragment(LinesListFragment instance) {
      LinesListFragment_MembersInjector.injectViewModelFactory(instance, getLinesListViewModelFactory());
      LinesListFragment_MembersInjector.injectDisruptionsRepository(instance, providesDisruptionsRepositoryProvider.get());
      return instance;
    }

    private TimetableAdapter injectTimetableAdapter(TimetableAdapter instance) {
      TimetableAdapter_MembersInjector.injectPromptsPreferences(instance, getPromptsPreferences());
      return instance;
    }

    /**
     * The adapter's PromptsPreferences and the activity's PromptsPreferences are two separate
     * objects, since getPromptsPreferences() runs once for each.
     */
    private LineActivity injectLineActivity(LineActivity instance) {
      LineActivity_MembersInjector.injectFavouritesPreferences(instance, provideFavouritesPreferencesProvider.get());
      LineActivity_MembersInjector.injectLineHelper(instance, lineHelperProvider.get());
      LineActivity_MembersInjector.injectTimetableAdapter(instance, getTimetableAdapter());
      LineActivity_MembersInjector.injectPromptsPreferences(instance, getPromptsPreferences());
      LineActivity_MembersInjector.injectDisruptionsRepository(instance, providesDisruptionsRepositoryProvider.get());
      return instance;
    }
  }

  /**
   * Its module is always a new default LiveBusesModule held in a field and cannot be supplied. Its
   * JourneyHelper, providers and overlay are cached per instance, and because liveBusesComponent()
   * returns a new instance each time, these caches do not outlive one component.
   */
  private final class LiveBusesComponentImpl implements LiveBusesComponent {
    private final LiveBusesModule liveBusesModule = new LiveBusesModule();

    private Provider<JourneyHelper> journeyHelperProvider;

    private Provider<LinesProvider> providesLinesProvider;

    private Provider<ShapesProvider> providesShapesProvider;

    private Provider<VehiclesProvider> providesVehiclesProvider;

    private Provider<MapPreferences> mapPreferencesProvider;

    private Provider<VehicleMarkerRenderer> vehicleMarkerRendererProvider;

    private Provider<LiveBusesMapOverlay> liveBusesMapOverlayProvider;

    private LiveBusesComponentImpl() {

      initialize();

    }

    private MapPreferences getMapPreferences() {
      return new MapPreferences(context());
    }

    private void initialize() {
      // Built over the root journey API service. This JourneyHelper is the one the activity, the
      // overlay factory and the overlay injection below all receive.
      this.journeyHelperProvider = DoubleCheck.provider(JourneyHelper_Factory.create(providesJourneyApiServiceProvider));
      // This lines provider takes nothing beyond the module, unlike Explore's, which needs
      // LineHelper, map and favourites preferences.
      this.providesLinesProvider = DoubleCheck.provider(LiveBusesModule_ProvidesLinesProviderFactory.create(liveBusesModule));
      // Here the vehicles provider does not take the shapes provider, so it can precede the shapes
      // line.
      this.providesVehiclesProvider = DoubleCheck.provider(LiveBusesModule_ProvidesVehiclesProviderFactory.create(liveBusesModule, DaggerMooseComponent.this.vehiclesHelperProvider));
      this.providesShapesProvider = DoubleCheck.provider(LiveBusesModule_ProvidesShapesProviderFactory.create(liveBusesModule, DaggerMooseComponent.this.shapeHelperProvider));
      // Not cached, as in the Explore component; each get() is left to the factory.
      this.mapPreferencesProvider = MapPreferences_Factory.create(contextProvider);
      this.vehicleMarkerRendererProvider = DoubleCheck.provider(VehicleMarkerRenderer_Factory.create());
      // The overlay factory needs all six other providers of this component plus the root shape
      // and stop helpers, so this line must come last.
      this.liveBusesMapOverlayProvider = DoubleCheck.provider(LiveBusesMapOverlay_Factory.create(providesLinesProvider, providesVehiclesProvider, providesShapesProvider, mapPreferencesProvider, vehicleMarkerRendererProvider, DaggerMooseComponent.this.shapeHelperProvider, journeyHelperProvider, DaggerMooseComponent.this.stopsHelperProvider));
    }

    @Override
    public void inject(LiveBusesActivity activity) {
      injectLiveBusesActivity(activity);
    }

    @Override
    public void inject(LiveBusesMapOverlay liveBusesMapOverlay) {
      injectLiveBusesMapOverlay(liveBusesMapOverlay);
    }

    /**
     * The activity receives the cached overlay, so the overlay it holds is the same object as the
     * one liveBusesMapOverlayProvider returns for this component.
     */
    private LiveBusesActivity injectLiveBusesActivity(LiveBusesActivity instance) {
      LiveBusesActivity_MembersInjector.injectShapeHelper(instance, shapeHelperProvider.get());
      LiveBusesActivity_MembersInjector.injectJourneyHelper(instance, journeyHelperProvider.get());
      LiveBusesActivity_MembersInjector.injectStopHelper(instance, stopsHelperProvider.get());
      LiveBusesActivity_MembersInjector.injectFavouritesPreferences(instance, provideFavouritesPreferencesProvider.get());
      LiveBusesActivity_MembersInjector.injectLiveBusesMapOverlay(instance, liveBusesMapOverlayProvider.get());
      return instance;
    }

    /**
     * Sets the LiveVehiclesMapOverlay fields first, through that type's injector, then the three
     * set through LiveBusesMapOverlay's own injector. Both injectors accept the instance, so
     * LiveBusesMapOverlay is a LiveVehiclesMapOverlay.
     */
    private LiveBusesMapOverlay injectLiveBusesMapOverlay(LiveBusesMapOverlay instance) {
      LiveVehiclesMapOverlay_MembersInjector.injectLinesProvider(instance, providesLinesProvider.get());
      LiveVehiclesMapOverlay_MembersInjector.injectVehiclesProvider(instance, providesVehiclesProvider.get());
      LiveVehiclesMapOverlay_MembersInjector.injectShapesProvider(instance, providesShapesProvider.get());
      LiveVehiclesMapOverlay_MembersInjector.injectMapPrefs(instance, getMapPreferences());
      LiveVehiclesMapOverlay_MembersInjector.injectMarkerRenderer(instance, vehicleMarkerRendererProvider.get());
      LiveBusesMapOverlay_MembersInjector.injectShapesHelper(instance, shapeHelperProvider.get());
      LiveBusesMapOverlay_MembersInjector.injectJourneyHelper(instance, journeyHelperProvider.get());
      LiveBusesMapOverlay_MembersInjector.injectStopHelper(instance, stopsHelperProvider.get());
      return instance;
    }
  }

  /**
   * Wires the same overlay type as the LiveBuses component, but with its own LineJourneyModule and
   * caches. A LineJourney screen and a LiveBuses screen never share an overlay, JourneyHelper or
   * marker renderer.
   */
  private final class LineJourneyComponentImpl implements LineJourneyComponent {
    private final LineJourneyModule lineJourneyModule = new LineJourneyModule();

    private Provider<LinesProvider> providesLinesProvider;

    private Provider<VehiclesProvider> providesVehiclesProvider;

    private Provider<ShapesProvider> providesShapesProvider;

    private Provider<MapPreferences> mapPreferencesProvider;

    private Provider<VehicleMarkerRenderer> vehicleMarkerRendererProvider;

    private Provider<JourneyHelper> journeyHelperProvider;

    private Provider<LiveBusesMapOverlay> liveBusesMapOverlayProvider;

    private LineJourneyComponentImpl() {

      initialize();

    }

    private PromptsPreferences getPromptsPreferences() {
      return new PromptsPreferences(context());
    }

    private void initialize() {
      // The module-built providers come first because the overlay line at the end takes them.
      this.providesLinesProvider = DoubleCheck.provider(LineJourneyModule_ProvidesLinesProviderFactory.create(lineJourneyModule));
      this.providesVehiclesProvider = DoubleCheck.provider(LineJourneyModule_ProvidesVehiclesProviderFactory.create(lineJourneyModule, DaggerMooseComponent.this.vehiclesHelperProvider));
      this.providesShapesProvider = DoubleCheck.provider(LineJourneyModule_ProvidesShapesProviderFactory.create(lineJourneyModule, DaggerMooseComponent.this.shapeHelperProvider));
      this.mapPreferencesProvider = MapPreferences_Factory.create(contextProvider);
      this.vehicleMarkerRendererProvider = DoubleCheck.provider(VehicleMarkerRenderer_Factory.create());
      // A separate JourneyHelper from the LiveBuses component's, though both wrap the same root
      // journey API service.
      this.journeyHelperProvider = DoubleCheck.provider(JourneyHelper_Factory.create(providesJourneyApiServiceProvider));
      this.liveBusesMapOverlayProvider = DoubleCheck.provider(LiveBusesMapOverlay_Factory.create(providesLinesProvider, providesVehiclesProvider, providesShapesProvider, mapPreferencesProvider, vehicleMarkerRendererProvider, DaggerMooseComponent.this.shapeHelperProvider, journeyHelperProvider, DaggerMooseComponent.this.stopsHelperProvider));
    }

    @Override
    public void inject(LineJourneyMapFragment lineJourneyMapFragment) {
      injectLineJourneyMapFragment(lineJourneyMapFragment);
    }

    @Override
    public void inject(LineJourneyActivity lineJourneyActivity) {
      injectLineJourneyActivity(lineJourneyActivity);
    }

    /**
     * The map fragment gets this component's cached overlay together with the root favourites
     * preferences and VehiclesHelper.
     */
    private LineJourneyMapFragment injectLineJourneyMapFragment(LineJourneyMapFragment instance) {
      LineJourneyMapFragment_MembersInjector.injectLiveBusesMapOverlay(instance, liveBusesMapOverlayProvider.get());
      LineJourneyMapFragment_MembersInjector.injectFavouritesPreferences(instance, provideFavouritesPreferencesProvider.get());
      LineJourneyMapFragment_MembersInjector.injectVehiclesHelper(instance, vehiclesHelperProvider.get());
      return instance;
    }

    /**
     * The activity's JourneyHelper is the same cached one the overlay holds, since both come from
     * journeyHelperProvider in this component.
     */
    private LineJourneyActivity injectLineJourneyActivity(LineJourneyActivity instance) {
      LineJourneyActivity_MembersInjector.injectJourneyHelper(instance, journeyHelperProvider.get());
      LineJourneyActivity_MembersInjector.injectShapeHelper(instance, shapeHelperProvider.get());
      LineJourneyActivity_MembersInjector.injectStopHelper(instance, stopsHelperProvider.get());
      LineJourneyActivity_MembersInjector.injectPromptsPreferences(instance, getPromptsPreferences());
      return instance;
    }
  }

  /**
   * Caches one view-model factory and one PlanHelper per instance. Every other dependency comes
   * from root caches or is built per injection.
   */
  private final class JourneyPlannerComponentImpl implements JourneyPlannerComponent {
    private Provider<JourneyPlannerViewModel.Factory> factoryProvider;

    private Provider<PlanHelper> planHelperProvider;

    private JourneyPlannerComponentImpl() {

      initialize();

    }

    private MapPreferences getMapPreferences() {
      return new MapPreferences(context());
    }

    /**
     * Each MapHelper is new and carries a new MapPreferences, so the plan map fragment and the
     * planner fragment never share one.
     */
    private MapHelper getMapHelper() {
      return injectMapHelper(MapHelper_Factory.newInstance());
    }

    private void initialize() {
      // The factory receives the Context provider and the root JourneyRepository. Because it is
      // cached here, JourneyPlannerActivity and JourneyPlannerFragment injected from the same
      // component receive the same factory object.
      this.factoryProvider = DoubleCheck.provider(JourneyPlannerViewModel_Factory_Factory.create(contextProvider, DaggerMooseComponent.this.journeyRepositoryProvider));
      // PlanHelper wraps the root plan API service, the same service JourneyRepository receives.
      this.planHelperProvider = DoubleCheck.provider(PlanHelper_Factory.create(providesPlanApiServiceProvider));
    }

    @Override
    public void inject(JourneyPlannerPlanMapFragment journeyPlannerPlanMapFragment) {
      injectJourneyPlannerPlanMapFragment(journeyPlannerPlanMapFragment);
    }

    @Override
    public void inject(JourneyPlannerPlanListFragment journeyPlannerPlanListFragment) {
      injectJourneyPlannerPlanListFragment(journeyPlannerPlanListFragment);
    }

    @Override
    public void inject(JourneyPlannerFragment journeyPlannerFragment) {
      injectJourneyPlannerFragment(journeyPlannerFragment);
    }

    @Override
    public void inject(JourneyPlannerPlansActivity journeyPlannerPlansActivity) {
      injectJourneyPlannerPlansActivity(journeyPlannerPlansActivity);
    }

    @Override
    public void inject(JourneyPlannerPlanActivity journeyPlannerPlanActivity) {
      injectJourneyPlannerPlanActivity(journeyPlannerPlanActivity);
    }

    @Override
    public void inject(JourneyPlannerActivity journeyPlannerActivity) {
      injectJourneyPlannerActivity(journeyPlannerActivity);
    }

    /**
     * Fully qualified because the search feature's SearchActivity is the one imported. The two are
     * different types with different injectors.
     */
    @Override
    public void inject(
        com.fensanix.features.journeyplanner.ui.activity.SearchActivity searchActivity) {
      injectSearchActivity(searchActivity);
    }

    private MapHelper injectMapHelper(MapHelper instance) {
      MapHelper_MembersInjector.injectMapPreferences(instance, getMapPreferences());
      return instance;
    }

    private JourneyPlannerPlanMapFragment injectJourneyPlannerPlanMapFragment(
        JourneyPlannerPlanMapFragment instance) {
      JourneyPlannerPlanMapFragment_MembersInjector.injectMapHelper(instance, getMapHelper());
      // Plan map, plan list and plan activity all receive the root Bus, so they hold one shared
      // Bus object.
      JourneyPlannerPlanMapFragment_MembersInjector.injectOttoBus(instance, providesBusProvider.get());
      return instance;
    }

    private JourneyPlannerPlanListFragment injectJourneyPlannerPlanListFragment(
        JourneyPlannerPlanListFragment instance) {
      JourneyPlannerPlanListFragment_MembersInjector.injectOttoBus(instance, providesBusProvider.get());
      return instance;
    }

    private JourneyPlannerFragment injectJourneyPlannerFragment(JourneyPlannerFragment instance) {
      JourneyPlannerFragment_MembersInjector.injectViewModelFactory(instance, factoryProvider.get());
      JourneyPlannerFragment_MembersInjector.injectMapHelper(instance, getMapHelper());
      return instance;
    }

    private JourneyPlannerPlansActivity injectJourneyPlannerPlansActivity(
        JourneyPlannerPlansActivity instance) {
      // The plans activity gets the root favourites preferences and this component's cached
      // PlanHelper.
      JourneyPlannerPlansActivity_MembersInjector.injectFavouritesPreferences(instance, provideFavouritesPreferencesProvider.get());
      JourneyPlannerPlansActivity_MembersInjector.injectPlanHelper(instance, planHelperProvider.get());
      return instance;
    }

    private JourneyPlannerPlanActivity injectJourneyPlannerPlanActivity(
        JourneyPlannerPlanActivity instance) {
      JourneyPlannerPlanActivity_MembersInjector.injectOttoBus(instance, providesBusProvider.get());
      return instance;
    }

    private JourneyPlannerActivity injectJourneyPlannerActivity(JourneyPlannerActivity instance) {
      JourneyPlannerActivity_MembersInjector.injectViewModelFactory(instance, factoryProvider.get());
      return instance;
    }

    private com.fensanix.features.journeyplanner.ui.activity.SearchActivity injectSearchActivity(
        com.fensanix.features.journeyplanner.ui.activity.SearchActivity instance) {
      // A new LocationRetrievalHelper is built with its no-argument constructor on each injection;
      // only the search helper is shared.
      com.fensanix.features.journeyplanner.ui.activity.SearchActivity_MembersInjector.injectLocationRetrievalHelper(instance, new LocationRetrievalHelper());
      com.fensanix.features.journeyplanner.ui.activity.SearchActivity_MembersInjector.injectSearchHelper(instance, searchHelperProvider.get());
      return instance;
    }
  }

  /**
   * Every injection target here gets the root StopsHelper. Only the listener service also receives
   * terms and favourites preferences.
   */
  private final class WatchComponentImpl implements WatchComponent {
    private WatchComponentImpl() {

    }

    @Override
    public void inject(WatchListenerService watchListenerService) {
      injectWatchListenerService(watchListenerService);
    }

    @Override
    public void inject(FavouriteStopsWearableActivity favouriteStopsWearableActivity) {
      injectFavouriteStopsWearableActivity(favouriteStopsWearableActivity);
    }

    @Override
    public void inject(NearbyStopsWearableActivity nearbyStopsWearableActivity) {
      injectNearbyStopsWearableActivity(nearbyStopsWearableActivity);
    }

    @Override
    public void inject(StopDeparturesWearableActivity stopDeparturesWearableActivity) {
      injectStopDeparturesWearableActivity(stopDeparturesWearableActivity);
    }

    private WatchListenerService injectWatchListenerService(WatchListenerService instance) {
      // The terms preference is the root-cached one, so the listener service shares it with any
      // other holder of termsPreferenceProvider.
      WatchListenerService_MembersInjector.injectTermsPreferences(instance, termsPreferenceProvider.get());
      WatchListenerService_MembersInjector.injectFavouritePreferences(instance, provideFavouritesPreferencesProvider.get());
      WatchListenerService_MembersInjector.injectStopsHelper(instance, stopsHelperProvider.get());
      return instance;
    }

    private FavouriteStopsWearableActivity injectFavouriteStopsWearableActivity(
        FavouriteStopsWearableActivity instance) {
      FavouriteStopsWearableActivity_MembersInjector.injectStopsHelper(instance, stopsHelperProvider.get());
      return instance;
    }

    private NearbyStopsWearableActivity injectNearbyStopsWearableActivity(
        NearbyStopsWearableActivity instance) {
      NearbyStopsWearableActivity_MembersInjector.injectStopsHelper(instance, stopsHelperProvider.get());
      return instance;
    }

    private StopDeparturesWearableActivity injectStopDeparturesWearableActivity(
        StopDeparturesWearableActivity instance) {
      StopDeparturesWearableActivity_MembersInjector.injectStopsHelper(instance, stopsHelperProvider.get());
      return instance;
    }
  }

  /**
   * Holds no state. Every field comes from root caches except the LocationRetrievalHelper, which
   * is made new per fragment injection.
   */
  private final class SearchComponentImpl implements SearchComponent {
    private SearchComponentImpl() {

    }

    @Override
    public void inject(SearchActivity searchActivity) {
      injectSearchActivity(searchActivity);
    }

    @Override
    public void inject(SearchFragment searchFragment) {
      injectSearchFragment(searchFragment);
    }

    @Override
    public void inject(LinesFragment linesFragment) {
      injectLinesFragment(linesFragment);
    }

    @Override
    public void inject(LinesAdapter linesAdapter) {
      injectLinesAdapter(linesAdapter);
    }

    /**
     * The adapter reads favourites and disruption state from the same root objects the lines and
     * departure screens use.
     */
    private LinesAdapter injectLinesAdapter(LinesAdapter instance) {
      LinesAdapter_MembersInjector.injectFavouritesPreferences(instance, provideFavouritesPreferencesProvider.get());
      LinesAdapter_MembersInjector.injectDisruptionsRepository(instance, providesDisruptionsRepositoryProvider.get());
      return instance;
    }

    private SearchActivity injectSearchActivity(SearchActivity instance) {
      // The activity, SearchFragment and LinesFragment all get the root Bus, so all three hold one
      // shared Bus object.
      SearchActivity_MembersInjector.injectOttoBus(instance, providesBusProvider.get());
      return instance;
    }

    private SearchFragment injectSearchFragment(SearchFragment instance) {
      SearchFragment_MembersInjector.injectLocationRetrievalHelper(instance, new LocationRetrievalHelper());
      SearchFragment_MembersInjector.injectSearchHelper(instance, searchHelperProvider.get());
      SearchFragment_MembersInjector.injectOttoBus(instance, providesBusProvider.get());
      return instance;
    }

    private LinesFragment injectLinesFragment(LinesFragment instance) {
      LinesFragment_MembersInjector.injectLinesHelper(instance, lineHelperProvider.get());
      LinesFragment_MembersInjector.injectOttoBus(instance, providesBusProvider.get());
      return instance;
    }
  }

  /**
   * Static, so it can exist before any component does. It only collects the two required inputs
   * and then hands them to the constructor.
   */
  private static final class Builder implements MooseComponent.Builder {
    private Context context;

    private MooseModule mooseModule;

    @Override
    public Builder context(Context context) {
      // Null is rejected here with NullPointerException. build() separately rejects a value that
      // was never set.
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public Builder mooseModule(MooseModule mooseModule) {
      this.mooseModule = Preconditions.checkNotNull(mooseModule);
      return this;
    }

    @Override
    public MooseComponent build() {
      // Each missing requirement throws IllegalStateException naming the class, checked in this
      // order, so a builder missing both reports the Context first.
      Preconditions.checkBuilderRequirement(context, Context.class);
      Preconditions.checkBuilderRequirement(mooseModule, MooseModule.class);
      // The context and module passed to the builder are kept for context() and mooseModule().
      // Every MooseModule binding in initialize() is built on the supplied module, so a subclass's
      // overriding providers are used. ApiModule, FrameworkModule and UserModule cannot be
      // supplied and are always new default instances.
      return new DaggerMooseComponent(mooseModule, new ApiModule(), new FrameworkModule(), new UserModule(), context, mooseModule);
    }
  }
}

/*
 * Wires the app's object graph: a root component built from a Context and a PuffinModule, plus
 * feature subcomponents for tickets, checkout, cards, coverage, permits, verification and
 * vouchers. Construction only creates providers. Each object is built on its first get(), and a
 * provider wrapped in DoubleCheck returns that same object for the life of the component instance.
 * Shared infrastructure lives in root provider fields, and the inner subcomponent classes read it
 * through the enclosing instance, so subcomponents from one root share those singletons: the
 * OkHttp client, Retrofit, the per-feature API services, both databases and the user repository.
 * Preference wrappers and a few helpers are instead built anew at each injection. Callers get the
 * component through builder(), set both required inputs and call build().
 */
package com.fensanix.puffin.di;

import android.content.Context;

import com.fensanix.api.helper.BackgroundTicketsHelper;
import com.fensanix.api.helper.BackgroundTicketsHelper_Factory;
import com.fensanix.api.helper.ShapeApiService;
import com.fensanix.api.helper.ShapeHelper;
import com.fensanix.api.helper.ShapeHelper_Factory;
import com.fensanix.api.preference.OAuthTokenPreference;
import com.fensanix.api.preference.OAuthTokenPreference_Factory;
import com.fensanix.api.repository.UserRepository;
import com.fensanix.features.cards.api.helpers.CardsApiHelper;
import com.fensanix.features.cards.api.helpers.CardsApiHelper_Factory;
import com.fensanix.features.cards.api.helpers.CardsApiService;
import com.fensanix.features.cards.di.CardsComponent;
import com.fensanix.features.cards.di.CardsUiModule;
import com.fensanix.features.cards.ui.activity.AddCardActivity;
import com.fensanix.features.cards.ui.activity.AddCardActivity_MembersInjector;
import com.fensanix.features.cards.ui.activity.ManageCardListActivity;
import com.fensanix.features.cards.ui.activity.ManageCardListActivity_MembersInjector;
import com.fensanix.features.checkout.api.helpers.PaymentsApiService;
import com.fensanix.features.checkout.api.helpers.PaymentsHelper;
import com.fensanix.features.checkout.api.helpers.PaymentsHelper_Factory;
import com.fensanix.features.checkout.api.helpers.PaymentsHelper_MembersInjector;
import com.fensanix.features.checkout.di.CheckoutComponent;
import com.fensanix.features.checkout.di.CheckoutUiModule;
import com.fensanix.features.checkout.ui.activity.CheckoutActivity;
import com.fensanix.features.checkout.ui.activity.CheckoutActivity_MembersInjector;
import com.fensanix.features.checkout.ui.activity.DeclineReasonsActivity;
import com.fensanix.features.checkout.ui.activity.PaymentErrorActivity;
import com.fensanix.features.checkout.ui.activity.PaymentSuccessActivity;
import com.fensanix.features.checkout.ui.activity.PaymentSuccessActivity_MembersInjector;
import com.fensanix.features.checkout.ui.activity.VoucherSuccessActivity;
import com.fensanix.features.coverage.api.helpers.CoverageApiService;
import com.fensanix.features.coverage.api.helpers.CoverageHelper;
import com.fensanix.features.coverage.api.helpers.CoverageHelper_Factory;
import com.fensanix.features.coverage.di.CoverageComponent;
import com.fensanix.features.coverage.di.CoverageUiModule;
import com.fensanix.features.coverage.ui.activity.CoverageListActivity;
import com.fensanix.features.coverage.ui.activity.CoverageListActivity_MembersInjector;
import com.fensanix.features.coverage.ui.activity.CoverageMapActivity;
import com.fensanix.features.coverage.ui.activity.CoverageMapActivity_MembersInjector;
import com.fensanix.features.login.api.helper.LoginApiService;
import com.fensanix.features.permits.api.source.PermitsDatabase;
import com.fensanix.features.permits.di.PermitsComponent;
import com.fensanix.features.permits.di.PermitsUiModule;
import com.fensanix.features.permits.ui.activity.PermitsActivity;
import com.fensanix.features.permits.ui.activity.PermitsActivity_MembersInjector;
import com.fensanix.features.tickets.api.helpers.TicketsApiService;
import com.fensanix.features.tickets.api.helpers.TicketsHelper;
import com.fensanix.features.tickets.api.helpers.TicketsHelper_Factory;
import com.fensanix.features.tickets.api.helpers.TopupsApiService;
import com.fensanix.features.tickets.api.helpers.TopupsHelper;
import com.fensanix.features.tickets.api.helpers.TopupsHelper_Factory;
import com.fensanix.features.tickets.api.repository.DateTimeRepository;
import com.fensanix.features.tickets.api.repository.DateTimeRepository_Factory;
import com.fensanix.features.tickets.api.repository.TopupsRepository;
import com.fensanix.features.tickets.api.repository.TopupsRepository_Factory;
import com.fensanix.features.tickets.api.repository.UserTicketsRepository;
import com.fensanix.features.tickets.api.repository.UserTicketsRepository_Factory;
import com.fensanix.features.tickets.di.TicketsComponent;
import com.fensanix.features.tickets.di.TicketsModule;
import com.fensanix.features.tickets.di.TicketsModule_ProvidesFavouritesHeaderStringFactory;
import com.fensanix.features.tickets.di.TicketsModule_ProvidesTopupHeaderStringFactory;
import com.fensanix.features.tickets.di.TicketsModule_ProvidesTopupViewHolderFactory;
import com.fensanix.features.tickets.di.TicketsUiModule;
import com.fensanix.features.tickets.di.provider.TopupViewHolderProvider;
import com.fensanix.features.tickets.ui.activity.CoveragesListActivity;
import com.fensanix.features.tickets.ui.activity.CoveragesListActivity_MembersInjector;
import com.fensanix.features.tickets.ui.activity.ExpiredTicketActivity;
import com.fensanix.features.tickets.ui.activity.HeartbeatAboutActivity;
import com.fensanix.features.tickets.ui.activity.HeartbeatAboutActivity_MembersInjector;
import com.fensanix.features.tickets.ui.activity.TicketingActivity;
import com.fensanix.features.tickets.ui.activity.TicketingActivity_MembersInjector;
import com.fensanix.features.tickets.ui.activity.TopupDetailsActivity;
import com.fensanix.features.tickets.ui.activity.TopupDetailsActivity_MembersInjector;
import com.fensanix.features.tickets.ui.activity.TopupsListActivity;
import com.fensanix.features.tickets.ui.activity.TopupsListActivity_MembersInjector;
import com.fensanix.features.tickets.ui.activity.ViewSingleTicketActivity;
import com.fensanix.features.tickets.ui.activity.ViewSingleTicketActivity_MembersInjector;
import com.fensanix.features.tickets.ui.activity.WrongDateTimeActivity;
import com.fensanix.features.tickets.ui.activity.WrongDateTimeActivity_MembersInjector;
import com.fensanix.features.tickets.ui.adapter.CoverageListAdapter;
import com.fensanix.features.tickets.ui.adapter.CoverageListAdapter_Factory;
import com.fensanix.features.tickets.ui.adapter.TopupListAdapter;
import com.fensanix.features.tickets.ui.adapter.TopupListAdapter_Factory;
import com.fensanix.features.tickets.ui.adapter.UserTicketListAdapter;
import com.fensanix.features.tickets.ui.adapter.viewholders.RedeemVoucherViewHolder;
import com.fensanix.features.tickets.ui.adapter.viewholders.RedeemVoucherViewHolder_MembersInjector;
import com.fensanix.features.tickets.ui.fragment.CoveragesListFragment;
import com.fensanix.features.tickets.ui.fragment.CoveragesListFragment_MembersInjector;
import com.fensanix.features.tickets.ui.fragment.TopupsListFragment;
import com.fensanix.features.tickets.ui.fragment.TopupsListFragment_MembersInjector;
import com.fensanix.features.tickets.ui.fragment.UserTicketListFragment;
import com.fensanix.features.tickets.ui.fragment.UserTicketListFragment_MembersInjector;
import com.fensanix.features.tickets.ui.viewmodel.TicketingViewModel;
import com.fensanix.features.tickets.ui.viewmodel.TicketingViewModel_Factory_Factory;
import com.fensanix.features.verification.api.helpers.VerificationApiService;
import com.fensanix.features.verification.api.helpers.VerificationHelper;
import com.fensanix.features.verification.di.VerificationComponent;
import com.fensanix.features.verification.di.VerificationUiModule;
import com.fensanix.features.verification.ui.activity.VerificationActivity;
import com.fensanix.features.verification.ui.activity.VerificationActivity_MembersInjector;
import com.fensanix.features.verification.ui.activity.VerificationLocationsActivity;
import com.fensanix.features.verification.ui.activity.VerificationLocationsActivity_MembersInjector;
import com.fensanix.features.verification.ui.adapter.viewholder.VerificationPictureViewHolder;
import com.fensanix.features.verification.ui.adapter.viewholder.VerificationPictureViewHolder_MembersInjector;
import com.fensanix.features.vouchers.api.helpers.VoucherApiService;
import com.fensanix.features.vouchers.api.helpers.VoucherHelper;
import com.fensanix.features.vouchers.api.helpers.VoucherHelper_Factory;
import com.fensanix.features.vouchers.di.VouchersComponent;
import com.fensanix.features.vouchers.di.VouchersUiModule;
import com.fensanix.features.vouchers.ui.activity.VoucherRedeemActivity;
import com.fensanix.features.vouchers.ui.activity.VoucherRedeemActivity_MembersInjector;
import com.fensanix.features.vouchers.ui.fragment.VoucherGiftFragment;
import com.fensanix.features.vouchers.ui.fragment.VoucherGiftFragment_MembersInjector;
import com.fensanix.features.vouchers.ui.fragment.VoucherListFragment;
import com.fensanix.features.vouchers.ui.fragment.VoucherListFragment_MembersInjector;
import com.fensanix.features.vouchers.ui.fragment.VoucherRedeemFragment;
import com.fensanix.features.vouchers.ui.fragment.VoucherRedeemFragment_MembersInjector;
import com.fensanix.framework.di.ApiModule;
import com.fensanix.framework.di.ApiModule_ProvidesOkHttpClientBuilderFactory;
import com.fensanix.framework.di.ApiModule_ProvidesOkHttpClientFactory;
import com.fensanix.framework.di.ApiModule_ProvidesRetrofitBuilderFactory;
import com.fensanix.framework.di.ApiModule_ProvidesRetrofitFactory;
import com.fensanix.framework.di.ApiModule_ProvidesShapeApiServiceFactory;
import com.fensanix.framework.util.feedback.preference.FeedbackPromptPreferences;
import com.fensanix.puffin.ui.notifications.tickets.JobHeartbeat;
import com.fensanix.puffin.ui.notifications.tickets.JobHeartbeat_MembersInjector;
import com.fensanix.puffin.ui.notifications.tickets.TicketNotificationPreferences;
import com.fensanix.puffin.ui.notifications.tickets.TicketNotificationSettingsActivity;
import com.fensanix.puffin.ui.notifications.tickets.TicketNotificationSettingsActivity_MembersInjector;
import com.fensanix.puffin.ui.widget.tickets.TicketWidgetConfigureActivity;
import com.fensanix.puffin.ui.widget.tickets.TicketWidgetConfigureActivity_MembersInjector;
import com.fensanix.puffin.ui.widget.tickets.TicketWidgetPreferences;
import com.fensanix.puffin.ui.widget.tickets.TicketWidgetProvider;
import com.fensanix.puffin.util.HeartbeatPreferences;
import com.fensanix.puffin.util.HeartbeatPreferences_Factory;
import com.fensanix.puffin.util.PromptsPreferences;
import com.fensanix.puffin.util.TicketsDatabase;
import com.fensanix.user.di.UserModule;
import com.fensanix.user.di.UserModule_ProvidesLoginApiServiceFactory;
import com.fensanix.user.di.UserModule_ProvidesUserRepositoryFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Root implementation of PuffinComponent. The caches live in this instance, so building a second
 * component through the builder yields a second, independent set of singletons: another
 * OkHttpClient, other database objects, another user repository.
 */
public final class DaggerPuffinComponent implements PuffinComponent {
  /**
   * The provider fields are assigned once in initialize and never reassigned. Those wrapped in
   * DoubleCheck cache their first result, so once requested each such field stands for a single
   * object per component.
   */
  private Provider<OAuthTokenPreference> oAuthTokenPreferenceProvider;

  /**
   * Wraps the builder's Context in an InstanceFactory, so get() hands back that exact object. It
   * is assigned inline inside the OAuthTokenPreference line of initialize, which runs before any
   * factory that takes it.
   */
  private Provider<Context> contextProvider;

  /**
   * Assigned inline while the OkHttpClient provider is created. Only that provider consumes it, so
   * the OkHttpClient.Builder is made at most once and only when the client is first needed.
   */
  private Provider<OkHttpClient.Builder> providesOkHttpClientBuilderProvider;

  private Provider<OkHttpClient> providesOkHttpClientProvider;

  private Provider<Retrofit.Builder> providesRetrofitBuilderProvider;

  /**
   * Assigned inline inside the LoginApiService line. Every API service provider created after that
   * line reads this field, so that assignment has to come first.
   */
  private Provider<Retrofit> providesRetrofitProvider;

  private Provider<LoginApiService> providesLoginApiServiceProvider;

  private Provider<UserRepository> providesUserRepositoryProvider;

  private Provider<CardsUiModule> providesCardsUiModuleProvider;

  private Provider<CheckoutUiModule> providesCheckoutUiModuleProvider;

  private Provider<CoverageUiModule> providesCoverageUiModuleProvider;

  private Provider<PermitsUiModule> providesPermitsUiModuleProvider;

  private Provider<TicketsUiModule> providesTicketsUiModuleProvider;

  private Provider<VerificationUiModule> providesVerificationUiModuleProvider;

  private Provider<VouchersUiModule> providesVouchersUiModuleProvider;

  /**
   * Database providers are cached here. Every activity, fragment, view holder and job injected
   * through this component or its subcomponents shares the same database objects.
   */
  private Provider<TicketsDatabase> providesTicketsDatabaseProvider;

  private Provider<TicketsApiService> providesTicketsApiServiceProvider;

  private Provider<BackgroundTicketsHelper> backgroundTicketsHelperProvider;

  private Provider<PermitsDatabase> providesPermitsDatabaseProvider;

  private Provider<CardsApiService> providesCardsApiServiceProvider;

  private Provider<CoverageApiService> providesCoverageApiServiceProvider;

  private Provider<CoverageHelper> coverageHelperProvider;

  private Provider<ShapeApiService> providesShapeApiServiceProvider;

  private Provider<ShapeHelper> shapeHelperProvider;

  private Provider<PaymentsApiService> providesPaymentsApiServiceProvider;

  private Provider<TicketsHelper> ticketsHelperProvider;

  private Provider<VerificationApiService> providesVerificationApiServiceProvider;

  private Provider<VoucherApiService> providesVoucherApiServiceProvider;

  private Provider<VoucherHelper> voucherHelperProvider;

  private Provider<UserTicketsRepository> userTicketsRepositoryProvider;

  private Provider<TopupsApiService> providesTopupsApiServiceProvider;

  private Provider<TopupsRepository> topupsRepositoryProvider;

  /**
   * Not wrapped in DoubleCheck, so each get() builds a new HeartbeatPreferences over the same
   * Context. The tickets subcomponent passes it to the view-model factory.
   */
  private Provider<HeartbeatPreferences> heartbeatPreferencesProvider;

  private Provider<TopupsHelper> topupsHelperProvider;

  /**
   * The same Context object given to the builder. The preference helpers use it directly, and so
   * does JobHeartbeat injection.
   */
  private final Context context;

  /**
   * The module instance passed to the builder, returned by puffinModule(). The provider factories
   * in initialize are created from the separate PuffinModule that build() constructs, not from
   * this one.
   */
  private final PuffinModule puffinModule;

  /**
   * Stores the two values exposed through accessors, then creates the providers. No dependency
   * object is built here; each one waits for its first get().
   */
  private DaggerPuffinComponent(
      PuffinModule puffinModuleParam,
      ApiModule apiModuleParam,
      UserModule userModuleParam,
      Context contextParam,
      PuffinModule puffinModuleParam2) {
    this.context = contextParam;
    this.puffinModule = puffinModuleParam2;
    // initialize receives contextParam directly rather than reading the field; both refer to the
    // same object.
    initialize(puffinModuleParam, apiModuleParam, userModuleParam, contextParam, puffinModuleParam2);
  }

  /**
   * Entry point for constructing the component. build() fails unless context(...) and
   * puffinModule(...) were both called on the returned builder.
   */
  public static PuffinComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Creates a fresh preferences wrapper on every call with nothing cached, so each injected
   * settings activity gets its own instance over the shared Context.
   */
  private TicketNotificationPreferences getTicketNotificationPreferences() {
    return new TicketNotificationPreferences(context);
  }

  /**
   * Also new per call; each widget configuration activity injected gets its own wrapper.
   */
  private TicketWidgetPreferences getTicketWidgetPreferences() {
    return new TicketWidgetPreferences(context);
  }

  /**
   * Used wherever HeartbeatPreferences is member-injected. Like heartbeatPreferencesProvider, it
   * yields a new object per call, but it constructs the object directly instead of going through
   * the provider.
   */
  private HeartbeatPreferences getHeartbeatPreferences() {
    return new HeartbeatPreferences(context);
  }

  /**
   * Builds the provider graph in dependency order. A provider field must be assigned before any
   * later line passes it to a factory, because the factory receives the field's current value, and
   * a field still null at that point would be passed as null. That is why contextProvider,
   * providesOkHttpClientBuilderProvider and providesRetrofitProvider are assigned inline inside
   * larger expressions.
   */
  private void initialize(final PuffinModule puffinModuleParam,
      final ApiModule apiModuleParam, final UserModule userModuleParam,
      final Context contextParam, final PuffinModule puffinModuleParam2) {
    // Creates contextProvider first because nearly every later factory takes it. The OAuth token
    // preference built from it is then cached for the component.
    this.oAuthTokenPreferenceProvider = DoubleCheck.provider(OAuthTokenPreference_Factory.create(contextProvider = InstanceFactory.create(contextParam)));
    // The inner expression creates the cached OkHttpClient.Builder provider, which needs the
    // Context. The outer one creates the cached client built by ApiModule from that builder.
    this.providesOkHttpClientProvider = DoubleCheck.provider(ApiModule_ProvidesOkHttpClientFactory.create(apiModuleParam, providesOkHttpClientBuilderProvider = DoubleCheck.provider(ApiModule_ProvidesOkHttpClientBuilderFactory.create(apiModuleParam, contextProvider))));
    this.providesRetrofitBuilderProvider = DoubleCheck.provider(ApiModule_ProvidesRetrofitBuilderFactory.create(apiModuleParam));
    // Retrofit is assembled from the cached client and Retrofit.Builder, and the login service
    // from Retrofit. Trace of a first userRepository(): the repository provider asks for the token
    // preference and the login service, the login service asks for Retrofit, Retrofit asks for the
    // client and Retrofit.Builder, and the client asks for the OkHttpClient.Builder. One call can
    // therefore create seven objects, UserRepository included.
    this.providesLoginApiServiceProvider = DoubleCheck.provider(UserModule_ProvidesLoginApiServiceFactory.create(userModuleParam, providesRetrofitProvider = DoubleCheck.provider(ApiModule_ProvidesRetrofitFactory.create(apiModuleParam, providesOkHttpClientProvider, providesRetrofitBuilderProvider))));
    // The user repository gets the cached token preference and login service. Many injections
    // below reuse this provider, so they all see one repository.
    this.providesUserRepositoryProvider = DoubleCheck.provider(UserModule_ProvidesUserRepositoryFactory.create(userModuleParam, oAuthTokenPreferenceProvider, providesLoginApiServiceProvider));
    // Each UI module provider here takes only the Context and caches its module, except the
    // vouchers one, which also takes the user repository provider.
    this.providesCardsUiModuleProvider = DoubleCheck.provider(PuffinModule_ProvidesCardsUiModuleFactory.create(puffinModuleParam, contextProvider));
    this.providesCheckoutUiModuleProvider = DoubleCheck.provider(PuffinModule_ProvidesCheckoutUiModuleFactory.create(puffinModuleParam, contextProvider));
    this.providesCoverageUiModuleProvider = DoubleCheck.provider(PuffinModule_ProvidesCoverageUiModuleFactory.create(puffinModuleParam, contextProvider));
    this.providesPermitsUiModuleProvider = DoubleCheck.provider(PuffinModule_ProvidesPermitsUiModuleFactory.create(puffinModuleParam, contextProvider));
    this.providesTicketsUiModuleProvider = DoubleCheck.provider(PuffinModule_ProvidesTicketsUiModuleFactory.create(puffinModuleParam, contextProvider));
    this.providesVerificationUiModuleProvider = DoubleCheck.provider(PuffinModule_ProvidesVerificationUiModuleFactory.create(puffinModuleParam, contextProvider));
    // Because it is given the user repository provider, obtaining the vouchers UI module can set
    // off creation of UserRepository and the Retrofit chain behind it.
    this.providesVouchersUiModuleProvider = DoubleCheck.provider(PuffinModule_ProvidesVouchersUiModuleFactory.create(puffinModuleParam, contextProvider, providesUserRepositoryProvider));
    this.providesTicketsDatabaseProvider = DoubleCheck.provider(PuffinModule_ProvidesTicketsDatabaseFactory.create(puffinModuleParam, contextProvider));
    // From here on, each API service is created from the shared Retrofit, so all of them go
    // through one OkHttpClient instance.
    this.providesTicketsApiServiceProvider = DoubleCheck.provider(PuffinModule_ProvidesTicketsApiServiceFactory.create(puffinModuleParam, providesRetrofitProvider));
    // BackgroundTicketsHelper and the later TicketsHelper wrap the same cached TicketsApiService,
    // but each is its own singleton.
    this.backgroundTicketsHelperProvider = DoubleCheck.provider(BackgroundTicketsHelper_Factory.create(providesTicketsApiServiceProvider));
    this.providesPermitsDatabaseProvider = DoubleCheck.provider(PuffinModule_ProvidesPermitsDatabaseFactory.create(puffinModuleParam, contextProvider));
    this.providesCardsApiServiceProvider = DoubleCheck.provider(PuffinModule_ProvidesCardsApiServiceFactory.create(puffinModuleParam, providesRetrofitProvider));
    this.providesCoverageApiServiceProvider = DoubleCheck.provider(PuffinModule_ProvidesCoverageApiServiceFactory.create(puffinModuleParam, providesRetrofitProvider));
    this.coverageHelperProvider = DoubleCheck.provider(CoverageHelper_Factory.create(providesCoverageApiServiceProvider));
    // The shape API service comes from ApiModule rather than PuffinModule, but it uses the same
    // Retrofit as the others.
    this.providesShapeApiServiceProvider = DoubleCheck.provider(ApiModule_ProvidesShapeApiServiceFactory.create(apiModuleParam, providesRetrofitProvider));
    this.shapeHelperProvider = DoubleCheck.provider(ShapeHelper_Factory.create(providesShapeApiServiceProvider));
    this.providesPaymentsApiServiceProvider = DoubleCheck.provider(PuffinModule_ProvidesPaymentsApiServiceFactory.create(puffinModuleParam, providesRetrofitProvider));
    this.ticketsHelperProvider = DoubleCheck.provider(TicketsHelper_Factory.create(providesTicketsApiServiceProvider));
    this.providesVerificationApiServiceProvider = DoubleCheck.provider(PuffinModule_ProvidesVerificationApiServiceFactory.create(puffinModuleParam, providesRetrofitProvider));
    this.providesVoucherApiServiceProvider = DoubleCheck.provider(PuffinModule_ProvidesVoucherApiServiceFactory.create(puffinModuleParam, providesRetrofitProvider));
    this.voucherHelperProvider = DoubleCheck.provider(VoucherHelper_Factory.create(providesVoucherApiServiceProvider));
    // The user tickets repository combines four cached providers: user repository, both databases
    // and the tickets API service. Its own provider is cached too, so the view-model factory
    // always receives the same repository.
    this.userTicketsRepositoryProvider = DoubleCheck.provider(UserTicketsRepository_Factory.create(providesUserRepositoryProvider, providesTicketsDatabaseProvider, providesPermitsDatabaseProvider, providesTicketsApiServiceProvider));
    this.providesTopupsApiServiceProvider = DoubleCheck.provider(PuffinModule_ProvidesTopupsApiServiceFactory.create(puffinModuleParam, providesRetrofitProvider));
    // The topups repository shares the tickets database and user repository with the user tickets
    // repository.
    this.topupsRepositoryProvider = DoubleCheck.provider(TopupsRepository_Factory.create(providesUserRepositoryProvider, providesTicketsDatabaseProvider, providesTopupsApiServiceProvider));
    // Unlike its neighbours, this provider is not wrapped in DoubleCheck, so every get() returns a
    // new instance.
    this.heartbeatPreferencesProvider = HeartbeatPreferences_Factory.create(contextProvider);
    // Shares the cached topups API service with the topups repository above.
    this.topupsHelperProvider = DoubleCheck.provider(TopupsHelper_Factory.create(providesTopupsApiServiceProvider));
  }

  @Override
  public Context context() {
    return context;
  }

  @Override
  public PuffinModule puffinModule() {
    return puffinModule;
  }

  /**
   * Returns a new builder on each call. Subcomponents built from it share this component's root
   * providers, but each gets its own tickets-scope caches.
   */
  @Override
  public TicketsComponent.Builder getTicketsComponentBuilder() {
    return new TicketsComponentBuilder();
  }

  /**
   * The first call lazily builds UserRepository and its network chain; later calls return the
   * cached object.
   */
  @Override
  public UserRepository userRepository() {
    return providesUserRepositoryProvider.get();
  }

  /**
   * Like the other UI module accessors, returns the cached module and creates it on the first
   * call.
   */
  @Override
  public CardsUiModule cardsUiModule() {
    return providesCardsUiModuleProvider.get();
  }

  @Override
  public CheckoutUiModule checkoutUiModule() {
    return providesCheckoutUiModuleProvider.get();
  }

  @Override
  public CoverageUiModule coverageUiModule() {
    return providesCoverageUiModuleProvider.get();
  }

  @Override
  public PermitsUiModule permitsUiModule() {
    return providesPermitsUiModuleProvider.get();
  }

  @Override
  public TicketsUiModule ticketsUiModule() {
    return providesTicketsUiModuleProvider.get();
  }

  @Override
  public VerificationUiModule verificationUiModule() {
    return providesVerificationUiModuleProvider.get();
  }

  @Override
  public VouchersUiModule vouchersUiModule() {
    return providesVouchersUiModuleProvider.get();
  }

  @Override
  public void inject(TicketNotificationSettingsActivity ticketNotificationSettingsActivity) {
    injectTicketNotificationSettingsActivity(ticketNotificationSettingsActivity);
  }

  @Override
  public void inject(TicketWidgetConfigureActivity ticketWidgetConfigureActivity) {
    injectTicketWidgetConfigureActivity(ticketWidgetConfigureActivity);
  }

  /**
   * Sets no members; the provider passed in is left as it was.
   */
  @Override
  public void inject(TicketWidgetProvider ticketWidgetProvider) {
  }

  @Override
  public void inject(JobHeartbeat jobHeartbeat) {
    injectJobHeartbeat(jobHeartbeat);
  }

  /**
   * Each call creates a new CardsComponentImpl, whose cached CardsApiHelper belongs to that
   * returned object. Two calls give two helpers.
   */
  @Override
  public CardsComponent cardsComponent() {
    return new CardsComponentImpl();
  }

  /**
   * Coverage, permits, verification and vouchers impls keep no cache of their own. They read root
   * providers, so creating a fresh one per call still yields the same singleton objects.
   */
  @Override
  public CoverageComponent coverageComponent() {
    return new CoverageComponentImpl();
  }

  /**
   * A new CheckoutComponentImpl per call, with its own CardsApiHelper cache, kept apart from any
   * CardsComponentImpl's helper.
   */
  @Override
  public CheckoutComponent checkoutComponent() {
    return new CheckoutComponentImpl();
  }

  @Override
  public PermitsComponent permitsComponent() {
    return new PermitsComponentImpl();
  }

  @Override
  public VerificationComponent verificationComponent() {
    return new VerificationComponentImpl();
  }

  @Override
  public VouchersComponent vouchersComponent() {
    return new VouchersComponentImpl();
  }

  /**
   * Field-injects one fresh TicketNotificationPreferences and returns the instance it was given.
   */
  private TicketNotificationSettingsActivity injectTicketNotificationSettingsActivity(
      TicketNotificationSettingsActivity instance) {
    TicketNotificationSettingsActivity_MembersInjector.injectPreferences(instance, getTicketNotificationPreferences());
    return instance;
  }

  /**
   * The tickets database comes from the root cache; the widget preferences are created anew for
   * this activity.
   */
  private TicketWidgetConfigureActivity injectTicketWidgetConfigureActivity(
      TicketWidgetConfigureActivity instance) {
    TicketWidgetConfigureActivity_MembersInjector.injectTicketsRepository(instance, providesTicketsDatabaseProvider.get());
    TicketWidgetConfigureActivity_MembersInjector.injectPreferences(instance, getTicketWidgetPreferences());
    return instance;
  }

  /**
   * Sets six members. The background tickets helper, both databases and the user repository come
   * from root caches. HeartbeatPreferences is new and the Context is passed as is. Fetching the
   * user repository here may build the whole network chain if nothing asked for it earlier.
   */
  private JobHeartbeat injectJobHeartbeat(JobHeartbeat instance) {
    JobHeartbeat_MembersInjector.injectTicketsHelper(instance, backgroundTicketsHelperProvider.get());
    JobHeartbeat_MembersInjector.injectTicketsDatabase(instance, providesTicketsDatabaseProvider.get());
    JobHeartbeat_MembersInjector.injectPermitsDatabase(instance, providesPermitsDatabaseProvider.get());
    JobHeartbeat_MembersInjector.injectHeartbeatPreferences(instance, getHeartbeatPreferences());
    JobHeartbeat_MembersInjector.injectContext(instance, context);
    JobHeartbeat_MembersInjector.injectUserRepository(instance, providesUserRepositoryProvider.get());
    return instance;
  }

  /**
   * Collects the two required inputs. ApiModule, UserModule and the PuffinModule used by the
   * provider factories are constructed inside build(), and callers cannot supply them.
   */
  private static final class Builder implements PuffinComponent.Builder {
    private Context context;

    private PuffinModule puffinModule;

    private Builder() {
    }

    @Override
    public PuffinComponent.Builder context(Context contextParam) {
      // Rejects null at once with a NullPointerException, so build() can only find an unset field,
      // never a null one that was set. Calling again replaces the earlier value.
      this.context = Preconditions.checkNotNull(contextParam);
      return this;
    }

    @Override
    public PuffinComponent.Builder puffinModule(PuffinModule puffinModuleParam) {
      this.puffinModule = Preconditions.checkNotNull(puffinModuleParam);
      return this;
    }

    @Override
    public PuffinComponent build() {
      // Throws IllegalStateException naming the missing type if context(...) or puffinModule(...)
      // was never called. The Context is checked first, so if both are missing the error names
      // Context.
      Preconditions.checkBuilderRequirement(context, Context.class);
      Preconditions.checkBuilderRequirement(puffinModule, PuffinModule.class);
      // The first argument is a newly constructed PuffinModule, which initialize uses for every
      // provider factory. The caller's module goes in last and is what puffinModule() returns.
      return new DaggerPuffinComponent(
          new PuffinModule(),
          new ApiModule(),
          new UserModule(),
          context,
          puffinModule);
    }
  }

  /**
   * Tickets subcomponent. It is an inner class so it can read the root's provider fields through
   * DaggerPuffinComponent.this. The providers it creates are cached per TicketsComponentImpl, so a
   * view-model factory or adapter is shared only among objects injected through the same instance.
   */
  private final class TicketsComponentImpl implements TicketsComponent {
    private Provider<DateTimeRepository> dateTimeRepositoryProvider;

    /**
     * Cached. The same TicketingViewModel.Factory goes to the ticketing activity, the topups and
     * coverages list activities, and the user ticket and topups list fragments injected through
     * this instance.
     */
    private Provider<TicketingViewModel.Factory> factoryProvider;

    /**
     * The header strings and the view-holder provider are not cached. They are read only when
     * topupListAdapterProvider first builds its adapter, which then stays cached.
     */
    private Provider<String> providesTopupHeaderStringProvider;

    private Provider<String> providesFavouritesHeaderStringProvider;

    private Provider<TopupViewHolderProvider> providesTopupViewHolderProvider;

    private Provider<TopupListAdapter> topupListAdapterProvider;

    private Provider<CoverageListAdapter> coverageListAdapterProvider;

    /**
     * The module is never null here, because TicketsComponentBuilder substitutes a default before
     * constructing this object.
     */
    private TicketsComponentImpl(TicketsModule ticketsModuleParam) {

      initialize(ticketsModuleParam);

    }

    /**
     * New on every call and wraps the root Context; only the user ticket adapter uses it.
     */
    private FeedbackPromptPreferences getFeedbackPromptPreferences() {
      return new FeedbackPromptPreferences(DaggerPuffinComponent.this.context);
    }

    /**
     * Each UserTicketListFragment injection gets its own adapter and preferences, unlike the
     * cached topup and coverage adapters.
     */
    private UserTicketListAdapter getUserTicketListAdapter() {
      return new UserTicketListAdapter(getFeedbackPromptPreferences());
    }

    /**
     * Builds a new VerificationHelper around the cached verification API service on every call.
     * VerificationComponentImpl has its own copy of this method, so no helper object is shared
     * between injections.
     */
    private VerificationHelper getVerificationHelper() {
      return new VerificationHelper(DaggerPuffinComponent.this.providesVerificationApiServiceProvider.get());
    }

    /**
     * dateTimeRepositoryProvider is created before factoryProvider because the view-model factory
     * takes it; if it came after, a null provider would be passed.
     */
    private void initialize(final TicketsModule ticketsModuleParam) {
      this.dateTimeRepositoryProvider = DoubleCheck.provider(DateTimeRepository_Factory.create());
      // Combines four root providers with the local date-time repository: the user repository, the
      // user tickets repository, the topups repository and the uncached heartbeat preferences.
      // Since heartbeatPreferencesProvider is uncached, whatever the factory asks of it yields a
      // new object.
      this.factoryProvider = DoubleCheck.provider(TicketingViewModel_Factory_Factory.create(DaggerPuffinComponent.this.providesUserRepositoryProvider, DaggerPuffinComponent.this.userTicketsRepositoryProvider, DaggerPuffinComponent.this.topupsRepositoryProvider, DaggerPuffinComponent.this.heartbeatPreferencesProvider, dateTimeRepositoryProvider));
      this.providesTopupHeaderStringProvider = TicketsModule_ProvidesTopupHeaderStringFactory.create(ticketsModuleParam, DaggerPuffinComponent.this.contextProvider);
      this.providesFavouritesHeaderStringProvider = TicketsModule_ProvidesFavouritesHeaderStringFactory.create(ticketsModuleParam, DaggerPuffinComponent.this.contextProvider);
      this.providesTopupViewHolderProvider = TicketsModule_ProvidesTopupViewHolderFactory.create(ticketsModuleParam, DaggerPuffinComponent.this.contextProvider);
      // The three inputs are created just above, so the adapter factory receives non-null
      // providers.
      this.topupListAdapterProvider = DoubleCheck.provider(TopupListAdapter_Factory.create(providesTopupHeaderStringProvider, providesFavouritesHeaderStringProvider, providesTopupViewHolderProvider));
      // The factory takes no dependencies. Because the adapter is cached, two
      // CoveragesListFragment objects injected through one component instance receive the same
      // adapter object.
      this.coverageListAdapterProvider = DoubleCheck.provider(CoverageListAdapter_Factory.create());
    }

    @Override
    public void inject(TicketingActivity ticketingActivity) {
      injectTicketingActivity(ticketingActivity);
    }

    @Override
    public void inject(WrongDateTimeActivity wrongDateTimeActivity) {
      injectWrongDateTimeActivity(wrongDateTimeActivity);
    }

    @Override
    public void inject(ViewSingleTicketActivity viewSingleTicketActivity) {
      injectViewSingleTicketActivity(viewSingleTicketActivity);
    }

    /**
     * Sets no members.
     */
    @Override
    public void inject(ExpiredTicketActivity expiredTicketActivity) {
    }

    @Override
    public void inject(HeartbeatAboutActivity heartbeatAboutActivity) {
      injectHeartbeatAboutActivity(heartbeatAboutActivity);
    }

    @Override
    public void inject(TopupDetailsActivity topupDetailsActivity) {
      injectTopupDetailsActivity(topupDetailsActivity);
    }

    @Override
    public void inject(TopupsListActivity topupsListActivity) {
      injectTopupsListActivity(topupsListActivity);
    }

    @Override
    public void inject(CoveragesListActivity coveragesListActivity) {
      injectCoveragesListActivity(coveragesListActivity);
    }

    @Override
    public void inject(UserTicketListFragment userTicketListFragment) {
      injectUserTicketListFragment(userTicketListFragment);
    }

    @Override
    public void inject(TopupsListFragment topupsListFragment) {
      injectTopupsListFragment(topupsListFragment);
    }

    @Override
    public void inject(CoveragesListFragment coveragesListFragment) {
      injectCoveragesListFragment(coveragesListFragment);
    }

    @Override
    public void inject(RedeemVoucherViewHolder redeemVoucherViewHolder) {
      injectRedeemVoucherViewHolder(redeemVoucherViewHolder);
    }

    @Override
    public void inject(VerificationPictureViewHolder verificationPictureViewHolder) {
      injectVerificationPictureViewHolder(verificationPictureViewHolder);
    }

    private TicketingActivity injectTicketingActivity(TicketingActivity instance) {
      TicketingActivity_MembersInjector.injectViewModelFactory(instance, factoryProvider.get());
      return instance;
    }

    private WrongDateTimeActivity injectWrongDateTimeActivity(WrongDateTimeActivity instance) {
      WrongDateTimeActivity_MembersInjector.injectDateTimeRepository(instance, dateTimeRepositoryProvider.get());
      return instance;
    }

    /**
     * Mixes root singletons with two objects built just for this activity: HeartbeatPreferences
     * and the VerificationHelper used as its picture helper.
     */
    private ViewSingleTicketActivity injectViewSingleTicketActivity(
        ViewSingleTicketActivity instance) {
      ViewSingleTicketActivity_MembersInjector.injectTicketsRepository(instance, DaggerPuffinComponent.this.providesTicketsDatabaseProvider.get());
      ViewSingleTicketActivity_MembersInjector.injectPermitsDatabase(instance, DaggerPuffinComponent.this.providesPermitsDatabaseProvider.get());
      ViewSingleTicketActivity_MembersInjector.injectTicketsHelper(instance, DaggerPuffinComponent.this.ticketsHelperProvider.get());
      ViewSingleTicketActivity_MembersInjector.injectHeartbeatPreferences(instance, getHeartbeatPreferences());
      ViewSingleTicketActivity_MembersInjector.injectPictureHelper(instance, getVerificationHelper());
      return instance;
    }

    /**
     * Gets the same set as the single-ticket activity minus the picture helper, with a fresh
     * HeartbeatPreferences.
     */
    private HeartbeatAboutActivity injectHeartbeatAboutActivity(HeartbeatAboutActivity instance) {
      HeartbeatAboutActivity_MembersInjector.injectHeartbeatPreferences(instance, getHeartbeatPreferences());
      HeartbeatAboutActivity_MembersInjector.injectTicketsRepository(instance, DaggerPuffinComponent.this.providesTicketsDatabaseProvider.get());
      HeartbeatAboutActivity_MembersInjector.injectPermitsDatabase(instance, DaggerPuffinComponent.this.providesPermitsDatabaseProvider.get());
      HeartbeatAboutActivity_MembersInjector.injectTicketsHelper(instance, DaggerPuffinComponent.this.ticketsHelperProvider.get());
      return instance;
    }

    /**
     * The topups helper is a root singleton, so every topup details screen shares it.
     */
    private TopupDetailsActivity injectTopupDetailsActivity(TopupDetailsActivity instance) {
      TopupDetailsActivity_MembersInjector.injectTopupHelper(instance, DaggerPuffinComponent.this.topupsHelperProvider.get());
      return instance;
    }

    private TopupsListActivity injectTopupsListActivity(TopupsListActivity instance) {
      TopupsListActivity_MembersInjector.injectViewModelFactory(instance, factoryProvider.get());
      return instance;
    }

    private CoveragesListActivity injectCoveragesListActivity(CoveragesListActivity instance) {
      CoveragesListActivity_MembersInjector.injectViewModelFactory(instance, factoryProvider.get());
      return instance;
    }

    /**
     * The adapter is new for each fragment; the view-model factory is the shared cached one.
     */
    private UserTicketListFragment injectUserTicketListFragment(UserTicketListFragment instance) {
      UserTicketListFragment_MembersInjector.injectAdapter(instance, getUserTicketListAdapter());
      UserTicketListFragment_MembersInjector.injectViewModelFactory(instance, factoryProvider.get());
      return instance;
    }

    /**
     * The adapter comes from the cache, so it is created at most once per TicketsComponentImpl,
     * together with its header strings.
     */
    private TopupsListFragment injectTopupsListFragment(TopupsListFragment instance) {
      TopupsListFragment_MembersInjector.injectAdapter(instance, topupListAdapterProvider.get());
      TopupsListFragment_MembersInjector.injectViewModelFactory(instance, factoryProvider.get());
      return instance;
    }

    /**
     * Only the adapter is set; this fragment gets no view-model factory here.
     */
    private CoveragesListFragment injectCoveragesListFragment(CoveragesListFragment instance) {
      CoveragesListFragment_MembersInjector.injectAdapter(instance, coverageListAdapterProvider.get());
      return instance;
    }

    /**
     * View holders are injected one at a time. All three members are root singletons, so every
     * holder receives the same voucher helper, database and repository.
     */
    private RedeemVoucherViewHolder injectRedeemVoucherViewHolder(
        RedeemVoucherViewHolder instance) {
      RedeemVoucherViewHolder_MembersInjector.injectVoucherHelper(instance, DaggerPuffinComponent.this.voucherHelperProvider.get());
      RedeemVoucherViewHolder_MembersInjector.injectTicketsDatabase(instance, DaggerPuffinComponent.this.providesTicketsDatabaseProvider.get());
      RedeemVoucherViewHolder_MembersInjector.injectUserRepository(instance, DaggerPuffinComponent.this.providesUserRepositoryProvider.get());
      return instance;
    }

    /**
     * Receives only the cached user repository.
     */
    private VerificationPictureViewHolder injectVerificationPictureViewHolder(
        VerificationPictureViewHolder instance) {
      VerificationPictureViewHolder_MembersInjector.injectUserRepository(instance, DaggerPuffinComponent.this.providesUserRepositoryProvider.get());
      return instance;
    }
  }

  /**
   * Builder for the tickets subcomponent. It is an inner class, so the component it builds is tied
   * to this root instance and its providers.
   */
  private final class TicketsComponentBuilder implements TicketsComponent.Builder {
    private TicketsModule ticketsModule;

    private TicketsComponentBuilder() {
    }

    @Override
    public TicketsComponentBuilder ticketsModule(TicketsModule ticketsModuleParam) {
      // Null is rejected immediately with a NullPointerException.
      this.ticketsModule = Preconditions.checkNotNull(ticketsModuleParam);
      return this;
    }

    @Override
    public TicketsComponent build() {
      // If no module was set, a default TicketsModule is created and stored in the field. Later
      // build() calls on the same builder then reuse that module object.
      if (ticketsModule == null) {
        this.ticketsModule = new TicketsModule();
      }
      return new TicketsComponentImpl(ticketsModule);
    }
  }

  /**
   * Checkout subcomponent with one cached object, a CardsApiHelper scoped to this impl instance.
   * Everything else comes from root providers or is built per injection.
   */
  private final class CheckoutComponentImpl implements CheckoutComponent {
    private Provider<CardsApiHelper> cardsApiHelperProvider;

    private CheckoutComponentImpl() {

      initialize();

    }

    /**
     * Creates PaymentsHelper without constructor arguments, then field-injects its payments API
     * service. A new helper is made for every CheckoutActivity injection.
     */
    private PaymentsHelper getPaymentsHelper() {
      return injectPaymentsHelper(PaymentsHelper_Factory.newInstance());
    }

    /**
     * A new PromptsPreferences over the root Context on each call.
     */
    private PromptsPreferences getPromptsPreferences() {
      return new PromptsPreferences(DaggerPuffinComponent.this.context);
    }

    private void initialize() {
      // Uses the same factory and cached cards API service as the cards subcomponent, but with a
      // separate cache, so checkout and card screens get different CardsApiHelper objects.
      this.cardsApiHelperProvider = DoubleCheck.provider(CardsApiHelper_Factory.create(DaggerPuffinComponent.this.providesCardsApiServiceProvider));
    }

    /**
     * Sets no members; the payment error and voucher success activities below likewise get
     * nothing.
     */
    @Override
    public void inject(DeclineReasonsActivity declineReasonsActivity) {
    }

    @Override
    public void inject(CheckoutActivity checkoutActivity) {
      injectCheckoutActivity(checkoutActivity);
    }

    @Override
    public void inject(PaymentSuccessActivity paymentSuccessActivity) {
      injectPaymentSuccessActivity(paymentSuccessActivity);
    }

    @Override
    public void inject(PaymentErrorActivity paymentErrorActivity) {
    }

    @Override
    public void inject(VoucherSuccessActivity voucherSuccessActivity) {
    }

    /**
     * Returns the instance it was given, so getPaymentsHelper can create, inject and return the
     * helper in one expression.
     */
    private PaymentsHelper injectPaymentsHelper(PaymentsHelper instance) {
      PaymentsHelper_MembersInjector.injectService(instance, DaggerPuffinComponent.this.providesPaymentsApiServiceProvider.get());
      return instance;
    }

    /**
     * Sets five members. One is a new PaymentsHelper and one is this checkout instance's
     * CardsApiHelper. The other three are root singletons: the tickets helper, the tickets
     * database and the user repository.
     */
    private CheckoutActivity injectCheckoutActivity(CheckoutActivity instance) {
      CheckoutActivity_MembersInjector.injectPaymentsHelper(instance, getPaymentsHelper());
      CheckoutActivity_MembersInjector.injectTicketsHelper(instance, DaggerPuffinComponent.this.ticketsHelperProvider.get());
      CheckoutActivity_MembersInjector.injectCardsApiHelper(instance, cardsApiHelperProvider.get());
      CheckoutActivity_MembersInjector.injectTicketsRepository(instance, DaggerPuffinComponent.this.providesTicketsDatabaseProvider.get());
      CheckoutActivity_MembersInjector.injectUserRepository(instance, DaggerPuffinComponent.this.providesUserRepositoryProvider.get());
      return instance;
    }

    /**
     * The tickets database is shared; the prompts preferences are new for each success screen.
     */
    private PaymentSuccessActivity injectPaymentSuccessActivity(PaymentSuccessActivity instance) {
      PaymentSuccessActivity_MembersInjector.injectMTicketsRepository(instance, DaggerPuffinComponent.this.providesTicketsDatabaseProvider.get());
      PaymentSuccessActivity_MembersInjector.injectPromptsPreferences(instance, getPromptsPreferences());
      return instance;
    }
  }

  /**
   * Cards subcomponent. Both card activities injected through the same instance receive one cached
   * CardsApiHelper, used as the payment helper and as the card helper.
   */
  private final class CardsComponentImpl implements CardsComponent {
    private Provider<CardsApiHelper> cardsApiHelperProvider;

    private CardsComponentImpl() {

      initialize();

    }

    private void initialize() {
      this.cardsApiHelperProvider = DoubleCheck.provider(CardsApiHelper_Factory.create(DaggerPuffinComponent.this.providesCardsApiServiceProvider));
    }

    @Override
    public void inject(AddCardActivity addCardActivity) {
      injectAddCardActivity(addCardActivity);
    }

    @Override
    public void inject(ManageCardListActivity manageCardListActivity) {
      injectManageCardListActivity(manageCardListActivity);
    }

    private AddCardActivity injectAddCardActivity(AddCardActivity instance) {
      AddCardActivity_MembersInjector.injectPaymentHelper(instance, cardsApiHelperProvider.get());
      return instance;
    }

    private ManageCardListActivity injectManageCardListActivity(ManageCardListActivity instance) {
      ManageCardListActivity_MembersInjector.injectCardHelper(instance, cardsApiHelperProvider.get());
      return instance;
    }
  }

  /**
   * Holds no state. Both coverage screens read the root's cached ShapeHelper, so the map and list
   * screens share one.
   */
  private final class CoverageComponentImpl implements CoverageComponent {
    private CoverageComponentImpl() {

    }

    @Override
    public void inject(CoverageMapActivity coverageMapActivity) {
      injectCoverageMapActivity(coverageMapActivity);
    }

    @Override
    public void inject(CoverageListActivity coverageListActivity) {
      injectCoverageListActivity(coverageListActivity);
    }

    private CoverageMapActivity injectCoverageMapActivity(CoverageMapActivity instance) {
      CoverageMapActivity_MembersInjector.injectShapeHelper(instance, DaggerPuffinComponent.this.shapeHelperProvider.get());
      return instance;
    }

    private CoverageListActivity injectCoverageListActivity(CoverageListActivity instance) {
      // The list screen also gets the cached coverage helper, which wraps the shared coverage API
      // service.
      CoverageListActivity_MembersInjector.injectCoverageHelper(instance, DaggerPuffinComponent.this.coverageHelperProvider.get());
      CoverageListActivity_MembersInjector.injectShapeHelper(instance, DaggerPuffinComponent.this.shapeHelperProvider.get());
      return instance;
    }
  }

  /**
   * Holds no state. The permits screen gets the root TicketsHelper as its permits helper, plus the
   * shared permits database.
   */
  private final class PermitsComponentImpl implements PermitsComponent {
    private PermitsComponentImpl() {

    }

    @Override
    public void inject(PermitsActivity permitsActivity) {
      injectPermitsActivity(permitsActivity);
    }

    private PermitsActivity injectPermitsActivity(PermitsActivity instance) {
      PermitsActivity_MembersInjector.injectPermitsHelper(instance, DaggerPuffinComponent.this.ticketsHelperProvider.get());
      PermitsActivity_MembersInjector.injectPermitsDatabase(instance, DaggerPuffinComponent.this.providesPermitsDatabaseProvider.get());
      return instance;
    }
  }

  /**
   * Holds no state apart from building a new VerificationHelper for each verification activity
   * injection.
   */
  private final class VerificationComponentImpl implements VerificationComponent {
    private VerificationComponentImpl() {

    }

    private VerificationHelper getVerificationHelper() {
      return new VerificationHelper(DaggerPuffinComponent.this.providesVerificationApiServiceProvider.get());
    }

    @Override
    public void inject(VerificationActivity verificationActivity) {
      injectVerificationActivity(verificationActivity);
    }

    @Override
    public void inject(VerificationLocationsActivity verificationLocationsActivity) {
      injectVerificationLocationsActivity(verificationLocationsActivity);
    }

    /**
     * All members come from root singletons except the verification helper and the heartbeat
     * preferences, which are made anew for this activity.
     */
    private VerificationActivity injectVerificationActivity(VerificationActivity instance) {
      VerificationActivity_MembersInjector.injectTicketsHelper(instance, DaggerPuffinComponent.this.ticketsHelperProvider.get());
      VerificationActivity_MembersInjector.injectVerificationHelper(instance, getVerificationHelper());
      VerificationActivity_MembersInjector.injectTicketsDatabase(instance, DaggerPuffinComponent.this.providesTicketsDatabaseProvider.get());
      VerificationActivity_MembersInjector.injectPermitsDatabase(instance, DaggerPuffinComponent.this.providesPermitsDatabaseProvider.get());
      VerificationActivity_MembersInjector.injectHeartbeatPreferences(instance, getHeartbeatPreferences());
      return instance;
    }

    private VerificationLocationsActivity injectVerificationLocationsActivity(
        VerificationLocationsActivity instance) {
      // Receives the root ShapeHelper, the same object the coverage screens get.
      VerificationLocationsActivity_MembersInjector.injectShapesHelper(instance, DaggerPuffinComponent.this.shapeHelperProvider.get());
      return instance;
    }
  }

  /**
   * Holds no state. Every screen here receives root singletons, so the voucher list, gift and
   * redeem fragments share one VoucherHelper.
   */
  private final class VouchersComponentImpl implements VouchersComponent {
    private VouchersComponentImpl() {

    }

    @Override
    public void inject(VoucherRedeemActivity voucherRedeemActivity) {
      injectVoucherRedeemActivity(voucherRedeemActivity);
    }

    @Override
    public void inject(VoucherListFragment voucherListFragment) {
      injectVoucherListFragment(voucherListFragment);
    }

    @Override
    public void inject(VoucherGiftFragment voucherGiftFragment) {
      injectVoucherGiftFragment(voucherGiftFragment);
    }

    @Override
    public void inject(VoucherRedeemFragment voucherRedeemFragment) {
      injectVoucherRedeemFragment(voucherRedeemFragment);
    }

    /**
     * Gets only the cached user repository.
     */
    private VoucherRedeemActivity injectVoucherRedeemActivity(VoucherRedeemActivity instance) {
      VoucherRedeemActivity_MembersInjector.injectUserRepository(instance, DaggerPuffinComponent.this.providesUserRepositoryProvider.get());
      return instance;
    }

    private VoucherListFragment injectVoucherListFragment(VoucherListFragment instance) {
      VoucherListFragment_MembersInjector.injectVoucherHelper(instance, DaggerPuffinComponent.this.voucherHelperProvider.get());
      return instance;
    }

    /**
     * The gift and redeem fragments also share the root tickets database with every other screen
     * that uses it.
     */
    private VoucherGiftFragment injectVoucherGiftFragment(VoucherGiftFragment instance) {
      VoucherGiftFragment_MembersInjector.injectVoucherHelper(instance, DaggerPuffinComponent.this.voucherHelperProvider.get());
      VoucherGiftFragment_MembersInjector.injectTicketsDatabase(instance, DaggerPuffinComponent.this.providesTicketsDatabaseProvider.get());
      return instance;
    }

    private VoucherRedeemFragment injectVoucherRedeemFragment(VoucherRedeemFragment instance) {
      VoucherRedeemFragment_MembersInjector.injectVoucherHelper(instance, DaggerPuffinComponent.this.voucherHelperProvider.get());
      VoucherRedeemFragment_MembersInjector.injectTicketsDatabase(instance, DaggerPuffinComponent.this.providesTicketsDatabaseProvider.get());
      return instance;
    }
  }
}

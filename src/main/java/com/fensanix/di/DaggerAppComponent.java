/*
 * Wires the application's object graph: the builder collects a Context and an AppModule, the
 * constructor stores the context, and initialize() chains providers into two networking paths, one
 * ending in ConfigHelper and one in ReleaseHelper, plus UI module and about-item bindings.
 * Providers wrapped by DoubleCheck create their value on the first get() and then return that same
 * object for the life of this component. LaunchActivity and ReleasesActivity receive their helpers
 * through member injectors, and WhatsNewComponentImpl reads this component's providers directly,
 * so it shares their cached instances.
 */
package com.fensanix.di;

import android.content.Context;

import com.fensanix.LaunchActivity;
import com.fensanix.LaunchActivity_MembersInjector;
import com.fensanix.api.model.AboutItem;
import com.fensanix.config.api.helper.ConfigApiService;
import com.fensanix.config.api.helper.ConfigHelper;
import com.fensanix.config.api.helper.ConfigHelper_Factory;
import com.fensanix.config.di.ConfigModule;
import com.fensanix.config.di.ConfigModule_ProvidesConfigApiServiceFactory;
import com.fensanix.config.di.ConfigModule_ProvidesRetrofitFactory;
import com.fensanix.features.about.di.AboutComponent;
import com.fensanix.features.about.di.AboutUiModule;
import com.fensanix.features.about.ui.activity.AboutActivity;
import com.fensanix.features.licence.di.LicenceComponent;
import com.fensanix.features.licence.di.LicenceUiModule;
import com.fensanix.features.whatsnew.api.helper.ReleaseApiService;
import com.fensanix.features.whatsnew.api.helper.ReleaseHelper;
import com.fensanix.features.whatsnew.api.helper.ReleaseHelper_Factory;
import com.fensanix.features.whatsnew.di.WhatsNewComponent;
import com.fensanix.features.whatsnew.di.WhatsNewModule;
import com.fensanix.features.whatsnew.di.WhatsNewModule_ProvidePreferencesFactory;
import com.fensanix.features.whatsnew.di.WhatsNewUiModule;
import com.fensanix.features.whatsnew.ui.activity.ReleasesActivity;
import com.fensanix.features.whatsnew.ui.activity.ReleasesActivity_MembersInjector;
import com.fensanix.features.whatsnew.utils.WhatsNewPreferences;
import com.fensanix.framework.di.ApiModule;
import com.fensanix.framework.di.ApiModule_ProvidesOkHttpClientBuilderFactory;
import com.fensanix.framework.di.ApiModule_ProvidesOkHttpClientFactory;
import com.fensanix.framework.di.ApiModule_ProvidesRetrofitBuilderFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.util.ArrayList;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Kept alongside contextProvider because appUiModule() and licenceUiModule() build their modules
   * straight from the raw Context.
   */
  private final Context context;

  private Provider<Context> contextProvider;

  private Provider<OkHttpClient.Builder> providesOkHttpClientBuilderProvider;

  private Provider<OkHttpClient> providesOkHttpClientProvider;

  private Provider<Retrofit.Builder> providesRetrofitBuilderProvider;

  private Provider<Retrofit> providesRetrofitProvider;

  private Provider<ConfigApiService> providesConfigApiServiceProvider;

  private Provider<ConfigHelper> configHelperProvider;

  /**
   * A second Retrofit.Builder and Retrofit pair, built through AppModule from the shared
   * OkHttpClient.Builder and OkHttpClient, kept apart from the pair above that feeds
   * ConfigApiService.
   */
  private Provider<Retrofit.Builder> providesRetrofitBuilderProvider2;

  private Provider<Retrofit> providesRetrofitProvider2;

  private Provider<ReleaseApiService> providesReleaseApiServiceProvider;

  private Provider<ReleaseHelper> releaseHelperProvider;

  private Provider<ArrayList<AboutItem>> aboutItemsProvider;

  private Provider<WhatsNewUiModule> providesWhatsNewUiModuleProvider;

  private Provider<AboutUiModule> providesAboutUiModuleProvider;

  private DaggerAppComponent(ApiModule apiModuleParameter, AppModule appModuleParameter,
      ConfigModule configModuleParameter, Context contextParameter,
      AppModule appModuleParameter2) {
    this.context = contextParameter;
    initialize(apiModuleParameter, appModuleParameter, configModuleParameter, contextParameter, appModuleParameter2);
  }

  public static AppComponent.Builder builder() {
    return new Builder();
  }

  private void initialize(final ApiModule apiModuleParameter, final AppModule appModuleParameter,
      final ConfigModule configModuleParameter, final Context contextParameter,
      final AppModule appModuleParameter2) {
    // InstanceFactory returns the given Context on every get(); it is created first because the
    // OkHttp builder, ConfigHelper and UI module factories below capture it.
    this.contextProvider = InstanceFactory.create(contextParameter);
    // Order matters here: each create call captures the current value of the provider fields it
    // receives, so a field must be assigned before any line that passes it, or a later get() would
    // hit a null provider.
    this.providesOkHttpClientBuilderProvider = DoubleCheck.provider(ApiModule_ProvidesOkHttpClientBuilderFactory.create(apiModuleParameter, contextProvider));
    this.providesOkHttpClientProvider = DoubleCheck.provider(ApiModule_ProvidesOkHttpClientFactory.create(apiModuleParameter, providesOkHttpClientBuilderProvider));
    // The ApiModule Retrofit.Builder takes no inputs, whereas the AppModule builder further down
    // is made from the OkHttpClient.Builder.
    this.providesRetrofitBuilderProvider = DoubleCheck.provider(ApiModule_ProvidesRetrofitBuilderFactory.create(apiModuleParameter));
    this.providesRetrofitProvider = DoubleCheck.provider(ConfigModule_ProvidesRetrofitFactory.create(configModuleParameter, providesOkHttpClientProvider, providesRetrofitBuilderProvider));
    this.providesConfigApiServiceProvider = DoubleCheck.provider(ConfigModule_ProvidesConfigApiServiceFactory.create(configModuleParameter, providesRetrofitProvider));
    this.configHelperProvider = DoubleCheck.provider(ConfigHelper_Factory.create(contextProvider, providesConfigApiServiceProvider));
    this.providesRetrofitBuilderProvider2 = DoubleCheck.provider(AppModule_ProvidesRetrofitBuilderFactory.create(appModuleParameter, providesOkHttpClientBuilderProvider));
    this.providesRetrofitProvider2 = DoubleCheck.provider(AppModule_ProvidesRetrofitFactory.create(appModuleParameter, providesOkHttpClientProvider, providesRetrofitBuilderProvider2));
    this.providesReleaseApiServiceProvider = DoubleCheck.provider(AppModule_ProvidesReleaseApiServiceFactory.create(appModuleParameter, providesRetrofitProvider2));
    this.releaseHelperProvider = DoubleCheck.provider(ReleaseHelper_Factory.create(providesReleaseApiServiceProvider));
    // Because DoubleCheck caches, aboutItems() hands every caller the same list object, so a
    // change one caller makes to it is seen by all others.
    this.aboutItemsProvider = DoubleCheck.provider(AppModule_AboutItemsFactory.create(appModuleParameter));
    this.providesWhatsNewUiModuleProvider = DoubleCheck.provider(AppModule_ProvidesWhatsNewUiModuleFactory.create(appModuleParameter, contextProvider));
    this.providesAboutUiModuleProvider = DoubleCheck.provider(AppModule_ProvidesAboutUiModuleFactory.create(appModuleParameter, contextProvider));
  }

  @Override
  public void inject(LaunchActivity launchActivity) {
    injectLaunchActivity(launchActivity);
  }

  @Override
  public ArrayList<AboutItem> aboutItems() {
    return aboutItemsProvider.get();
  }

  @Override
  public AppUiModule appUiModule() {
    // Unlike the cached UI module bindings, each call constructs a fresh AppUiModule from the
    // stored Context.
    return new AppUiModule(context);
  }

  @Override
  public WhatsNewUiModule whatsNewUiModule() {
    return providesWhatsNewUiModuleProvider.get();
  }

  @Override
  public LicenceUiModule licenceUiModule() {
    // Also uncached: every call yields a new LicenceUiModule.
    return new LicenceUiModule(context);
  }

  @Override
  public AboutUiModule aboutUiModule() {
    return providesAboutUiModuleProvider.get();
  }

  @Override
  public WhatsNewComponent whatsNewComponent() {
    // Each call makes a new subcomponent with its own WhatsNewModule and preferences cache, while
    // ReleaseHelper still comes from this component's single cached provider.
    return new WhatsNewComponentImpl();
  }

  @Override
  public LicenceComponent licenceComponent() {
    return new LicenceComponentImpl();
  }

  @Override
  public AboutComponent aboutComponent() {
    return new AboutComponentImpl();
  }

  private LaunchActivity injectLaunchActivity(LaunchActivity instance) {
    // Both helpers come from DoubleCheck providers, so every LaunchActivity injected by this
    // component gets the same ConfigHelper and ReleaseHelper; the first call may construct the
    // whole chain down to the OkHttp builder.
    LaunchActivity_MembersInjector.injectConfigHelper(instance, configHelperProvider.get());
    LaunchActivity_MembersInjector.injectReleaseHelper(instance, releaseHelperProvider.get());
    return instance;
  }

  /**
   * Both setters reject null at once through checkNotNull, and build() throws
   * IllegalStateException if either was never set.
   */
  private static final class Builder implements AppComponent.Builder {
    private Context context;

    private AppModule appModule;

    @Override
    public Builder context(Context context) {
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    @Override
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(context, Context.class);
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerAppComponent(new ApiModule(), new AppModule(), new ConfigModule(), context, appModule);
    }
  }

  /**
   * Holds its own WhatsNewPreferences provider; as an inner class it reads the outer
   * contextProvider and releaseHelperProvider fields, which are assigned once the outer
   * constructor has returned.
   */
  private final class WhatsNewComponentImpl implements WhatsNewComponent {
    private final WhatsNewModule whatsNewModule = new WhatsNewModule();

    private Provider<WhatsNewPreferences> providePreferencesProvider;

    private WhatsNewComponentImpl() {
      initialize();
    }

    private void initialize() {
      // The preferences object is cached per subcomponent instance, not per application component.
      this.providePreferencesProvider = DoubleCheck.provider(WhatsNewModule_ProvidePreferencesFactory.create(whatsNewModule, contextProvider));
    }

    @Override
    public void inject(ReleasesActivity releasesActivity) {
      injectReleasesActivity(releasesActivity);
    }

    /**
     * Preferences are set before ReleaseHelper; both are field injections through the member
     * injector onto an already existing activity instance.
     */
    private ReleasesActivity injectReleasesActivity(ReleasesActivity instance) {
      ReleasesActivity_MembersInjector.injectPreferences(instance, providePreferencesProvider.get());
      ReleasesActivity_MembersInjector.injectReleaseHelper(instance, releaseHelperProvider.get());
      return instance;
    }
  }

  private final class LicenceComponentImpl implements LicenceComponent {
  }

  private final class AboutComponentImpl implements AboutComponent {
    @Override
    public void inject(AboutActivity aboutActivity) {
    }
  }
}

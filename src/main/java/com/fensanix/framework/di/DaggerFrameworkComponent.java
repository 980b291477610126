/*
 * Builds the framework dependency graph and serves it through the FrameworkComponent accessors.
 * initialize chains providers in order: the Context feeds the OkHttp builder, then the client,
 * which together with the Retrofit builder gives the Retrofit, then the config API service and
 * ConfigHelper; the UI module list, shortcuts and navigation overlay stand apart. Every binding
 * made in initialize except the Context is cached with DoubleCheck, while navigationItems is
 * rebuilt on each call.
 */
package com.fensanix.framework.di;

import android.content.Context;
import android.content.pm.ShortcutInfo;

import com.fensanix.config.api.helper.ConfigApiService;
import com.fensanix.config.api.helper.ConfigHelper;
import com.fensanix.config.api.helper.ConfigHelper_Factory;
import com.fensanix.config.di.ConfigModule;
import com.fensanix.config.di.ConfigModule_ProvidesConfigApiServiceFactory;
import com.fensanix.config.di.ConfigModule_ProvidesRetrofitFactory;
import com.fensanix.framework.ui.navigationdrawer.model.MenuItem;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.util.ArrayList;
import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Dagger component wiring the framework, API and config modules.
 * The bindings are built from fresh module instances, while the modules passed to the
 * builder are only exposed through the module accessors.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerFrameworkComponent implements FrameworkComponent {
  // These provider fields are assigned only in initialize; contextProvider returns the builder's
  // Context, and the rest wrap their factories in DoubleCheck so each value is built once and then
  // reused.
  private Provider<Context> contextProvider;

  private Provider<OkHttpClient.Builder> providesOkHttpClientBuilderProvider;

  private Provider<OkHttpClient> providesOkHttpClientProvider;

  private Provider<Retrofit.Builder> providesRetrofitBuilderProvider;

  private Provider<Retrofit> providesRetrofitProvider;

  private Provider<ConfigApiService> providesConfigApiServiceProvider;

  private Provider<ConfigHelper> configHelperProvider;

  private Provider<ArrayList<UiModule>> providesUiModulesProvider;

  private Provider<ArrayList<ShortcutInfo>> providesAppShortcutsProvider;

  private Provider<Map<Integer, MenuItem>> providesNavigationOverlayProvider;

  // frameworkModule2 is the fresh module the bindings use, and navigationItems passes it on;
  // frameworkModule below is the builder's module, returned only by frameworkModule().
  private final FrameworkModule frameworkModule2;

  private final ApiModule apiModule;

  private final ConfigModule configModule;

  private final Context context;

  private final FrameworkModule frameworkModule;

  // The first three modules are the ones the bindings use, and the Param ones are kept for the
  // accessors; initialize reads only its arguments, not these fields.
  private DaggerFrameworkComponent(FrameworkModule frameworkModule, ApiModule apiModule,
      ConfigModule configModule, Context contextParam, ApiModule apiModuleParam,
      FrameworkModule frameworkModuleParam, ConfigModule configModuleParam) {
    this.frameworkModule = frameworkModuleParam;
    this.apiModule = apiModuleParam;
    this.configModule = configModuleParam;
    this.context = contextParam;
    this.frameworkModule2 = frameworkModule;
    initialize(frameworkModule, apiModule, configModule, contextParam, apiModuleParam,
        frameworkModuleParam, configModuleParam);
  }

  public static FrameworkComponent.Builder builder() {
    return new Builder();
  }

  private void initialize(final FrameworkModule frameworkModule, final ApiModule apiModule,
      final ConfigModule configModule, final Context contextParam, final ApiModule apiModuleParam,
      final FrameworkModule frameworkModuleParam, final ConfigModule configModuleParam) {
    // Context comes first because the OkHttp builder and ConfigHelper depend on it; each factory
    // captures provider references when created, so a provider must be assigned before a later
    // line passes it on.
    this.contextProvider = InstanceFactory.create(contextParam);
    this.providesOkHttpClientBuilderProvider = DoubleCheck.provider(ApiModule_ProvidesOkHttpClientBuilderFactory.create(apiModule, contextProvider));
    this.providesOkHttpClientProvider = DoubleCheck.provider(ApiModule_ProvidesOkHttpClientFactory.create(apiModule, providesOkHttpClientBuilderProvider));
    this.providesRetrofitBuilderProvider = DoubleCheck.provider(ApiModule_ProvidesRetrofitBuilderFactory.create(apiModule));
    // Retrofit comes from ConfigModule, using the shared client and Retrofit builder; the config
    // API service and ConfigHelper are then built on top of it.
    this.providesRetrofitProvider = DoubleCheck.provider(ConfigModule_ProvidesRetrofitFactory.create(configModule, providesOkHttpClientProvider, providesRetrofitBuilderProvider));
    this.providesConfigApiServiceProvider = DoubleCheck.provider(ConfigModule_ProvidesConfigApiServiceFactory.create(configModule, providesRetrofitProvider));
    this.configHelperProvider = DoubleCheck.provider(ConfigHelper_Factory.create(contextProvider, providesConfigApiServiceProvider));
    // These three bindings depend only on the module, so their order among themselves does not
    // matter.
    this.providesUiModulesProvider = DoubleCheck.provider(FrameworkModule_ProvidesUiModulesFactory.create(frameworkModule));
    this.providesAppShortcutsProvider = DoubleCheck.provider(FrameworkModule_ProvidesAppShortcutsFactory.create(frameworkModule));
    this.providesNavigationOverlayProvider = DoubleCheck.provider(FrameworkModule_ProvidesNavigationOverlayFactory.create(frameworkModule));
  }

  @Override
  public FrameworkModule frameworkModule() {
    return frameworkModule;
  }

  @Override
  public ApiModule apiModule() {
    return apiModule;
  }

  @Override
  public ConfigModule configModule() {
    return configModule;
  }

  @Override
  public Context context() {
    return context;
  }

  @Override
  public ConfigHelper configHelper() {
    // The first call builds the whole chain from the OkHttp builder up to ConfigHelper; later
    // calls return the cached helper.
    return configHelperProvider.get();
  }

  @Override
  public ArrayList<UiModule> uiModules() {
    return providesUiModulesProvider.get();
  }

  @Override
  public ArrayList<ShortcutInfo> appShortcuts() {
    return providesAppShortcutsProvider.get();
  }

  @Override
  public Map<Integer, MenuItem> navigationItems() {
    // Not cached: each call runs the module's providesNavigationItems again with the cached UI
    // module list and overlay, and a null result throws NullPointerException.
    return FrameworkModule_ProvidesNavigationItemsFactory.providesNavigationItems(frameworkModule2, providesUiModulesProvider.get(), providesNavigationOverlayProvider.get());
  }

  @Override
  public Map<Integer, MenuItem> navigationOverlay() {
    return providesNavigationOverlayProvider.get();
  }

  // Collects the four required inputs; each setter rejects null at once with NullPointerException
  // and returns the same builder so calls can be chained.
  private static final class Builder implements FrameworkComponent.Builder {
    private FrameworkModule frameworkModule;

    private ApiModule apiModule;

    private ConfigModule configModule;

    private Context context;

    private Builder() {
    }

    @Override
    public Builder frameworkModule(FrameworkModule frameworkModule) {
      this.frameworkModule = Preconditions.checkNotNull(frameworkModule);
      return this;
    }

    @Override
    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    @Override
    public Builder configModule(ConfigModule configModule) {
      this.configModule = Preconditions.checkNotNull(configModule);
      return this;
    }

    @Override
    public Builder context(Context context) {
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public FrameworkComponent build() {
      // build throws IllegalStateException if any input was never set, checking the Context first,
      // then the API, framework and config modules.
      Preconditions.checkBuilderRequirement(context, Context.class);
      Preconditions.checkBuilderRequirement(apiModule, ApiModule.class);
      Preconditions.checkBuilderRequirement(frameworkModule, FrameworkModule.class);
      Preconditions.checkBuilderRequirement(configModule, ConfigModule.class);
      // Argument order matters: the new modules fill the first three slots used for bindings, then
      // come the Context and the builder's modules in API, framework, config order to match the
      // constructor's Param names.
      return new DaggerFrameworkComponent(new FrameworkModule(), new ApiModule(), new ConfigModule(), context, apiModule, frameworkModule, configModule);
    }
  }
}

/*
 * Dagger component that wires the config networking chain (Context, OkHttpClient.Builder,
 * OkHttpClient, Retrofit.Builder, Retrofit, ConfigApiService) and injects the resulting service
 * into ConfigHelper. builder() collects a Context and a ConfigModule, and build() checks that both
 * were set before calling the constructor. The constructor runs initialize once to create every
 * provider. Every link except the context is wrapped in DoubleCheck, so within one component the
 * chain is built lazily on the first inject and then reused.
 */
package com.fensanix.config.di;

import android.content.Context;

import com.fensanix.config.api.helper.ConfigApiService;
import com.fensanix.config.api.helper.ConfigHelper;
import com.fensanix.config.api.helper.ConfigHelper_MembersInjector;
import com.fensanix.framework.di.ApiModule;
import com.fensanix.framework.di.ApiModule_ProvidesOkHttpClientBuilderFactory;
import com.fensanix.framework.di.ApiModule_ProvidesOkHttpClientFactory;
import com.fensanix.framework.di.ApiModule_ProvidesRetrofitBuilderFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerConfigComponent implements ConfigComponent {
  /**
   * These provider fields are assigned once in initialize and not changed afterwards.
   */
  private Provider<Context> contextProvider;

  private Provider<OkHttpClient.Builder> provideOkHttpClientBuilderProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<Retrofit.Builder> provideRetrofitBuilderProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<ConfigApiService> providesConfigApiServiceProvider;

  private final ConfigModule configModule;

  private DaggerConfigComponent(ConfigModule apiModule, ApiModule apiModule2, Context contextParam,
      ConfigModule configModuleParam) {
    this.configModule = configModuleParam;
    initialize(apiModule, apiModule2, contextParam, configModuleParam);

  }

  public static ConfigComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ConfigModule apiModule, final ApiModule apiModule2,
      final Context contextParam, final ConfigModule configModuleParam) {

    // Order matters here: each provider is built from the ones assigned before it, so moving a
    // line up would pass a still-null field into a factory.
    this.contextProvider = InstanceFactory.create((Context) contextParam);
    this.provideOkHttpClientBuilderProvider = DoubleCheck.provider((Provider) ApiModule_ProvidesOkHttpClientBuilderFactory.create(apiModule2, contextProvider));
    this.provideOkHttpClientProvider = DoubleCheck.provider((Provider) ApiModule_ProvidesOkHttpClientFactory.create(apiModule2, provideOkHttpClientBuilderProvider));
    this.provideRetrofitBuilderProvider = DoubleCheck.provider((Provider) ApiModule_ProvidesRetrofitBuilderFactory.create(apiModule2));
    this.provideRetrofitProvider = DoubleCheck.provider((Provider) ConfigModule_ProvidesRetrofitFactory.create(apiModule, provideOkHttpClientProvider, provideRetrofitBuilderProvider));
    this.providesConfigApiServiceProvider = DoubleCheck.provider((Provider) ConfigModule_ProvidesConfigApiServiceFactory.create(apiModule, provideRetrofitProvider));
  }

  @Override
  public ConfigModule configModule() {
    return configModule;
  }

  @Override
  public void inject(ConfigHelper target) {
    injectConfigHelper(target);
  }

  private ConfigHelper injectConfigHelper(ConfigHelper instance) {
    // The first inject triggers the whole chain through the DoubleCheck providers, and later
    // injects get the same ConfigApiService.
    ConfigHelper_MembersInjector.injectNetworkApi(instance, providesConfigApiServiceProvider.get());
    return instance;
  }

  private static final class Builder implements ConfigComponent.Builder {
    private ConfigModule configModule;

    private Context context;

    @Override
    public Builder context(Context context) {
      // A null argument fails here with a NullPointerException rather than at build().
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public Builder configModule(ConfigModule configModule) {
      this.configModule = Preconditions.checkNotNull(configModule);
      return this;
    }

    @Override
    public ConfigComponent build() {
      // checkBuilderRequirement throws IllegalStateException if context or configModule was never
      // set.
      Preconditions.checkBuilderRequirement(context, Context.class);
      Preconditions.checkBuilderRequirement(configModule, ConfigModule.class);

      // Fresh ConfigModule and ApiModule instances feed the providers in initialize. The builder's
      // configModule is passed last and is kept only so that configModule() can return it.
      return new DaggerConfigComponent(
          new ConfigModule(), 
          new ApiModule(),  
          context, 
          configModule);
    }
  }
}

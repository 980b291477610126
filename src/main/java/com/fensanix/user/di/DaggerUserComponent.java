/*
 * Dependency-injection component that builds and caches the user, login and terms object graph
 * from a Context and UserModule instances. The Builder collects the Context and a UserModule, then
 * the constructor runs initialize, which wires every provider in dependency order. The Context
 * feeds the preference stores and the HTTP client, the client feeds Retrofit, Retrofit feeds the
 * login and terms API services, and those feed the repositories and view-model factories. Every
 * binding except the Context is cached, so one instance per component is shared by the accessor
 * methods and by the two nested injector classes that fill login and terms activities.
 */
package com.fensanix.user.di;

import android.content.Context;

import com.fensanix.api.preference.OAuthTokenPreference;
import com.fensanix.api.preference.OAuthTokenPreference_Factory;
import com.fensanix.api.repository.UserRepository;
import com.fensanix.features.login.api.helper.LoginApiService;
import com.fensanix.features.login.di.LoginComponent;
import com.fensanix.features.login.di.LoginUiModule;
import com.fensanix.features.login.ui.activity.LoginActivity;
import com.fensanix.features.login.ui.activity.LoginActivity_MembersInjector;
import com.fensanix.features.login.ui.activity.PasswordRecoveryActivity;
import com.fensanix.features.login.ui.activity.PasswordRecoveryActivity_MembersInjector;
import com.fensanix.features.login.ui.activity.RegisterActivity;
import com.fensanix.features.login.ui.activity.RegisterActivity_MembersInjector;
import com.fensanix.features.login.ui.viewmodel.LoginRegisterViewModel;
import com.fensanix.features.login.ui.viewmodel.LoginRegisterViewModel_Factory_Factory;
import com.fensanix.features.login.ui.viewmodel.PasswordRecoveryViewModel;
import com.fensanix.features.login.ui.viewmodel.PasswordRecoveryViewModel_Factory_Factory;
import com.fensanix.features.terms.api.helpers.TermsApiService;
import com.fensanix.features.terms.api.helpers.TermsRepository;
import com.fensanix.features.terms.api.helpers.TermsRepository_Factory;
import com.fensanix.features.terms.api.preference.TermsPreference;
import com.fensanix.features.terms.api.preference.TermsPreference_Factory;
import com.fensanix.features.terms.di.TermsComponent;
import com.fensanix.features.terms.di.TermsUiModule;
import com.fensanix.features.terms.ui.activity.TermsActivity;
import com.fensanix.features.terms.ui.activity.TermsActivity_MembersInjector;
import com.fensanix.features.terms.ui.activity.ViewTermsActivity;
import com.fensanix.features.terms.ui.activity.ViewTermsActivity_MembersInjector;
import com.fensanix.framework.di.ApiModule;
import com.fensanix.framework.di.ApiModule_ProvidesOkHttpClientBuilderFactory;
import com.fensanix.framework.di.ApiModule_ProvidesOkHttpClientFactory;
import com.fensanix.framework.di.ApiModule_ProvidesRetrofitBuilderFactory;
import com.fensanix.framework.di.ApiModule_ProvidesRetrofitFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class DaggerUserComponent implements UserComponent {
  // Wraps the Context given to the builder; every other provider is built from it or from
  // providers made after it, and all are assigned once in initialize.
  private Provider<Context> contextProvider;

  private Provider<OAuthTokenPreference> oAuthTokenPreferenceProvider;

  private Provider<OkHttpClient.Builder> providesOkHttpClientBuilderProvider;

  private Provider<OkHttpClient> providesOkHttpClientProvider;

  private Provider<Retrofit.Builder> providesRetrofitBuilderProvider;

  private Provider<Retrofit> providesRetrofitProvider;

  private Provider<LoginApiService> providesLoginApiServiceProvider;

  private Provider<UserRepository> providesUserRepositoryProvider;

  private Provider<LoginUiModule> providesLoginUiModuleProvider;

  private Provider<TermsUiModule> providesTermsUiModuleProvider;

  private Provider<TermsApiService> providesTermsApiServiceProvider;

  private Provider<TermsPreference> termsPreferenceProvider;

  private Provider<TermsRepository> termsRepositoryProvider;

  private Provider<LoginRegisterViewModel.Factory> loginRegisterViewModelFactoryProvider;

  private Provider<PasswordRecoveryViewModel.Factory> passwordRecoveryViewModelFactoryProvider;

  // This is the UserModule passed to the builder; userModule() returns it, while the providers are
  // created from the UserModule passed as the first constructor argument.
  private final UserModule userModule;

  // build() passes a newly constructed UserModule as the first argument and the builder's module
  // as the last, so the two can be different objects.
  private DaggerUserComponent(
      UserModule userModuleParam,
      ApiModule apiModuleParam,
      Context contextParam,
      UserModule userModuleParam2) {
    this.userModule = userModuleParam2;
    initialize(userModuleParam, apiModuleParam, contextParam, userModuleParam2);
  }

  public static UserComponent.Builder builder() {
    return new DaggerUserComponent.Builder();
  }

  private void initialize(
      final UserModule userModuleParam,
      ApiModule apiModuleParam,
      final Context contextParam,
      UserModule userModuleParam2) {
    // Order matters: each create call reads the provider fields as they are at that moment, so a
    // provider must be assigned before any line that passes it on, and moving a line earlier would
    // pass null.
    this.contextProvider = InstanceFactory.create(contextParam);
    // DoubleCheck.provider keeps the first value it creates, so each binding below is built
    // lazily, once per component, and then shared.
    this.oAuthTokenPreferenceProvider = DoubleCheck.provider(OAuthTokenPreference_Factory.create(contextProvider));
    this.providesOkHttpClientBuilderProvider = DoubleCheck.provider(ApiModule_ProvidesOkHttpClientBuilderFactory.create(apiModuleParam, contextProvider));
    this.providesOkHttpClientProvider = DoubleCheck.provider(ApiModule_ProvidesOkHttpClientFactory.create(apiModuleParam, providesOkHttpClientBuilderProvider));
    this.providesRetrofitBuilderProvider = DoubleCheck.provider(ApiModule_ProvidesRetrofitBuilderFactory.create(apiModuleParam));
    // Retrofit needs both the built OkHttpClient and the Retrofit.Builder, so it must come after
    // both of their providers.
    this.providesRetrofitProvider = DoubleCheck.provider(ApiModule_ProvidesRetrofitFactory.create(apiModuleParam, providesOkHttpClientProvider, providesRetrofitBuilderProvider));
    this.providesLoginApiServiceProvider = DoubleCheck.provider(UserModule_ProvidesLoginApiServiceFactory.create(userModuleParam, providesRetrofitProvider));
    // The user repository combines the stored OAuth token preference with the login API service;
    // the login UI module and both view-model factories below depend on it.
    this.providesUserRepositoryProvider = DoubleCheck.provider(UserModule_ProvidesUserRepositoryFactory.create(userModuleParam, oAuthTokenPreferenceProvider, providesLoginApiServiceProvider));
    this.providesLoginUiModuleProvider = DoubleCheck.provider(UserModule_ProvidesLoginUiModuleFactory.create(userModuleParam, contextProvider, providesUserRepositoryProvider));
    this.providesTermsUiModuleProvider = DoubleCheck.provider(UserModule_ProvidesTermsUiModuleFactory.create(userModuleParam, contextProvider));
    this.providesTermsApiServiceProvider = DoubleCheck.provider(UserModule_ProvidesTermsApiServiceFactory.create(userModuleParam, providesRetrofitProvider));
    this.termsPreferenceProvider = DoubleCheck.provider(TermsPreference_Factory.create(contextProvider));
    // Terms data comes from the terms API service, which uses the same Retrofit instance, plus a
    // local terms preference.
    this.termsRepositoryProvider = DoubleCheck.provider(TermsRepository_Factory.create(providesTermsApiServiceProvider, termsPreferenceProvider));
    this.loginRegisterViewModelFactoryProvider = DoubleCheck.provider(LoginRegisterViewModel_Factory_Factory.create(providesUserRepositoryProvider, termsRepositoryProvider));
    this.passwordRecoveryViewModelFactoryProvider = DoubleCheck.provider(PasswordRecoveryViewModel_Factory_Factory.create(providesUserRepositoryProvider));
  }

  @Override
  public UserRepository userRepository() {
    // The first call builds the whole chain from the Context up to the repository, and later calls
    // return the cached instance.
    return providesUserRepositoryProvider.get();
  }

  @Override
  public UserModule userModule() {
    return userModule;
  }

  @Override
  public LoginUiModule loginUiModule() {
    return providesLoginUiModuleProvider.get();
  }

  @Override
  public TermsUiModule termsUiModule() {
    return providesTermsUiModuleProvider.get();
  }

  @Override
  public LoginComponent loginComponent() {
    // A new injector object is made on each call, but it reads the outer component's cached
    // providers, so all injected activities share the same factory and repository instances.
    return new LoginComponentImpl();
  }

  @Override
  public TermsComponent termsComponent() {
    return new TermsComponentImpl();
  }

  // Fills login, registration and password-recovery activities; login and register both receive
  // the same LoginRegisterViewModel.Factory.
  private final class LoginComponentImpl implements LoginComponent {
    private LoginComponentImpl() {

    }

    @Override
    public void inject(LoginActivity activity) {
      injectLoginActivity(activity);
    }

    @Override
    public void inject(PasswordRecoveryActivity activity) {
      injectPasswordRecoveryActivity(activity);
    }

    @Override
    public void inject(RegisterActivity activity) {
      injectRegisterActivity(activity);
    }

    private LoginActivity injectLoginActivity(LoginActivity instance) {
      // get() on the cached provider hands every LoginActivity the same factory object.
      LoginActivity_MembersInjector.injectViewModelFactory(instance, DaggerUserComponent.this.loginRegisterViewModelFactoryProvider.get());
      return instance;
    }

    private PasswordRecoveryActivity injectPasswordRecoveryActivity(PasswordRecoveryActivity instance) {
      PasswordRecoveryActivity_MembersInjector.injectViewModelFactory(instance, DaggerUserComponent.this.passwordRecoveryViewModelFactoryProvider.get());
      return instance;
    }

    private RegisterActivity injectRegisterActivity(RegisterActivity instance) {
      RegisterActivity_MembersInjector.injectViewModelFactory(instance, DaggerUserComponent.this.loginRegisterViewModelFactoryProvider.get());
      return instance;
    }
  }

  // Fills both terms screens with the one cached TermsRepository.
  private final class TermsComponentImpl implements TermsComponent {
    private TermsComponentImpl() {

    }

    @Override
    public void inject(TermsActivity activity) {
      injectTermsActivity(activity);
    }

    @Override
    public void inject(ViewTermsActivity activity) {
      injectViewTermsActivity(activity);
    }

    private TermsActivity injectTermsActivity(TermsActivity instance) {
      TermsActivity_MembersInjector.injectTermsRepo(instance, DaggerUserComponent.this.termsRepositoryProvider.get());
      return instance;
    }

    private ViewTermsActivity injectViewTermsActivity(ViewTermsActivity instance) {
      ViewTermsActivity_MembersInjector.injectTermsRepo(instance, DaggerUserComponent.this.termsRepositoryProvider.get());
      return instance;
    }
  }

  // Both setters reject null at once via checkNotNull, and build then throws IllegalStateException
  // if either value was never set.
  private static final class Builder implements UserComponent.Builder {
    private Context context;

    private UserModule userModule;

    @Override
    public Builder context(Context context) {
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public Builder userModule(UserModule userModule) {
      this.userModule = Preconditions.checkNotNull(userModule);
      return this;
    }

    @Override
    public UserComponent build() {
      Preconditions.checkBuilderRequirement(context, Context.class);
      Preconditions.checkBuilderRequirement(userModule, UserModule.class);
      // ApiModule is always constructed here and is never supplied by the caller.
      return new DaggerUserComponent(new UserModule(), new ApiModule(), context, userModule);
    }
  }
}

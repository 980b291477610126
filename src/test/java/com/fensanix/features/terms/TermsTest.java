package com.fensanix.features.terms;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.fensanix.api.ApiResponse;
import com.fensanix.features.terms.api.TermsVersion;
import com.fensanix.features.terms.api.helpers.TermsApiService;
import com.fensanix.features.terms.api.helpers.TermsRepository;
import com.fensanix.features.terms.api.preference.TermsPreference;
import com.fensanix.framework.di.ApiModule;
import com.fensanix.framework.di.FrameworkConstants;
import com.fensanix.stub.Server;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import retrofit2.Retrofit;

/**
 * J9: the current terms are read from the stand-in, and accepting their version is stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TermsTest {
  private Server server;

  @Before
  public void startServer() throws Exception {
    server = Server.start(0);
    FrameworkConstants.setApiUrl(server.baseUrl());
    FrameworkConstants.setBuildName("34.0");
  }

  @After
  public void stopServer() {
    server.stop();
  }

  @Test
  public void readsAndAcceptsTheCurrentTerms() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ApiModule api = new ApiModule();
    Retrofit retrofit = api.providesRetrofit(api.providesOkHttpClient(api.providesOkHttpClientBuilder(app)), api.providesRetrofitBuilder());
    TermsRepository terms = new TermsRepository(retrofit.create(TermsApiService.class), new TermsPreference(app));
    assertFalse(terms.isAccepted());

    ApiResponse<TermsVersion> answer = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
        (scope, continuation) -> terms.getTerms("/policies/terms-and-conditions/current", continuation));
    assertTrue(answer instanceof ApiResponse.Success);
    TermsVersion current = ((ApiResponse.Success<TermsVersion>) answer).getData();
    assertFalse(current.getText().isEmpty());

    BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
        (scope, continuation) -> terms.record(current.getVersion(), null, continuation));
    assertTrue(terms.isAccepted());
    assertTrue(current.getVersion().equals(terms.lastAccepted()));
  }
}

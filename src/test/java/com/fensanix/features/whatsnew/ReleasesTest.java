package com.fensanix.features.whatsnew;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import com.fensanix.features.whatsnew.api.PassengerRelease;
import com.fensanix.features.whatsnew.api.helper.ReleaseApiService;
import com.fensanix.framework.di.ApiModule;
import com.fensanix.framework.di.FrameworkConstants;
import com.fensanix.stub.Server;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import retrofit2.Retrofit;

/**
 * J5: the release notes the stand-in serves are read into releases with dates and notes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReleasesTest {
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
  public void readsTheReleaseNotes() {
    Application app = RuntimeEnvironment.getApplication();
    ApiModule api = new ApiModule();
    Retrofit retrofit = api.providesRetrofit(api.providesOkHttpClient(api.providesOkHttpClientBuilder(app)), api.providesRetrofitBuilder());

    ArrayList<PassengerRelease> releases = retrofit.create(ReleaseApiService.class).getReleaseNotes().blockingFirst();

    assertFalse(releases.isEmpty());
    PassengerRelease first = releases.get(0);
    assertNotNull(first.getDate());
    assertNotNull(first.getFeatures());
  }
}

package com.fensanix.features.rewards;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import com.fensanix.events.di.EventsModule;
import com.fensanix.features.rewards.api.Reward;
import com.fensanix.features.rewards.api.helper.RewardsApiService;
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
 * J41: the rewards (offers) are read from the stand-in with their titles and businesses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RewardsTest {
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
  public void readsTheRewards() {
    Application app = RuntimeEnvironment.getApplication();
    ApiModule api = new ApiModule();
    Retrofit retrofit = api.providesRetrofit(api.providesOkHttpClient(api.providesOkHttpClientBuilder(app)), api.providesRetrofitBuilder());
    RewardsApiService service = new EventsModule().providesRewardsApiService(retrofit);

    ArrayList<Reward> rewards = service.getRewards().blockingFirst();
    assertFalse(rewards.isEmpty());
    assertFalse(rewards.get(0).getTitle().isEmpty());
    assertFalse(rewards.get(0).getBusiness_2().isEmpty());
  }
}

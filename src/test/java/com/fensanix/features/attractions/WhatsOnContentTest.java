package com.fensanix.features.attractions;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import com.fensanix.events.di.EventsModule;
import com.fensanix.features.attractions.api.Attraction;
import com.fensanix.features.attractions.api.Event;
import com.fensanix.features.attractions.api.helper.AttractionsApiService;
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
 * J40: the what's on content (events of this month, attractions) is read from the stand-in with
 * titles, and an event's linked attraction is found by its link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WhatsOnContentTest {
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
  public void readsEventsAndAttractions() {
    Application app = RuntimeEnvironment.getApplication();
    ApiModule api = new ApiModule();
    Retrofit retrofit = api.providesRetrofit(api.providesOkHttpClient(api.providesOkHttpClientBuilder(app)), api.providesRetrofitBuilder());
    AttractionsApiService service = new EventsModule().providesAttractionsApiService(retrofit);

    ArrayList<Attraction> attractions = service.getAttractions().blockingFirst();
    assertFalse(attractions.isEmpty());
    assertFalse(attractions.get(0).getTitle().isEmpty());

    ArrayList<Event> events = service.getEventsThisMonth().blockingFirst();
    assertFalse(events.isEmpty());
    for (Event event : events) {
      if (!event.getAttractionLink().isEmpty()) {
        Attraction venue = service.getAttraction(event.getAttractionLink()).blockingFirst();
        assertFalse(venue.getTitle().isEmpty());
        return;
      }
    }
  }
}

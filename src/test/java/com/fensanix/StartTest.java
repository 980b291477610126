package com.fensanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.fensanix.api.model.Link;
import com.fensanix.features.explore.api.BikeShareSchemeApiLinks;
import com.fensanix.stub.Server;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.joda.time.DateTimeUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start: the operator stand-in runs on this machine, Robolectric creates the manifest's
 * Application and the launcher activity is started as Android starts it. Each screen reached is
 * printed (activity, title and the texts shown). README: `mvn -q test -Dtest=StartTest`. The job
 * tests start the app through the same steps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class StartTest {
  public static Server server;

  /** Starts the stand-in once for the test class (each class runs in its own JVM). */
  @BeforeClass
  public static void startServer() throws Exception {
    if (server != null) return;
    server = Server.start(0);
    System.setProperty("operator.apiUrl", server.baseUrl());
    System.setProperty("operator.configUrl", server.baseUrl() + "/");
    System.setProperty("twitter.restBaseUrl", server.baseUrl() + "/twitter/1.1/");
  }

  @AfterClass
  public static void stopServer() {
    server.stop();
    server = null;
  }

  /** The stand-in around a job test class: started before its @BeforeClass methods, stopped after the class. */
  public static ExternalResource standIn() {
    return new ExternalResource() {
      @Override
      protected void before() throws Exception {
        startServer();
      }

      @Override
      protected void after() {
        stopServer();
      }
    };
  }

  /**
   * Runs the app's clock (Joda time) and the stand-in's on from noon today in the stand-in's town,
   * so that its buses are out at whatever hour the tests run.
   */
  public static void fromNoon() {
    ZoneId town = ZoneId.of("Europe/London");
    Instant noon = LocalDate.now(town).atTime(12, 0).atZone(town).toInstant();
    DateTimeUtils.setCurrentMillisOffset(noon.toEpochMilli() - System.currentTimeMillis());
    server.setClock(Clock.offset(Clock.systemUTC(), Duration.between(Instant.now(), noon)));
  }

  /** Starts the launcher activity and follows the activities it starts; returns the last one. */
  public static Activity launch() {
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
    return follow(start(launcher.activityInfo.name, main));
  }

  @SuppressWarnings("unchecked")
  public static Activity start(String className, Intent intent) {
    try {
      Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className);
      Activity activity = Robolectric.buildActivity(type, intent).setup().get();
      idleUntil(() -> false, 1500);
      return activity;
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Runs the main looper, letting background calls to the stand-in finish, until done or timeout. */
  public static void idleUntil(BooleanSupplier done, long millis) {
    long end = System.currentTimeMillis() + millis;
    do {
      shadowOf(Looper.getMainLooper()).idle();
      if (done.getAsBoolean()) return;
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
    } while (System.currentTimeMillis() < end);
  }

  public static List<String> texts(View view) {
    List<String> out = new ArrayList<>();
    if (view.getVisibility() != View.VISIBLE) return out;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      out.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
    }
    return out;
  }

  public static void print(Activity activity) {
    System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
    for (String text : texts(activity.getWindow().getDecorView())) System.out.println("  " + text);
  }

  /** Follows the activities that the given one started, printing the last. */
  public static Activity follow(Activity activity) {
    Intent next;
    while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
      activity = start(next.getComponent().getClassName(), next);
    }
    print(activity);
    return activity;
  }

  @Test
  public void firstStartShowsTermsThenExploreWithTheDrawer() {
    Activity terms = launch();
    assertEquals("TermsActivity", terms.getClass().getSimpleName());

    terms.findViewById(com.fensanix.user.R.id.terms_checkbox).performClick();
    terms.findViewById(com.fensanix.user.R.id.terms_continue).performClick();
    idleUntil(() -> false, 1000);
    Activity explore = follow(terms);
    assertEquals("ExploreActivity", explore.getClass().getSimpleName());
    assertEquals(explore.getString(com.fensanix.moose.R.string.search_hint_destination),
        ((TextView) explore.findViewById(com.fensanix.moose.R.id.search_edit_text)).getHint().toString());

    List<String> drawer = texts(explore.findViewById(com.fensanix.framework.R.id.drawer_linear_layout));
    for (String item : new String[] {"Explore", "Tickets", "Card check", "Favourites", "Journey planner",
        "Timetables", "What's on", "Rewards", "About", "Feedback"}) {
      assertTrue(item + " in " + drawer, drawer.contains(item));
    }

    // The bike-share layer's scheme links keep their self link through a parcel.
    BikeShareSchemeApiLinks links = new BikeShareSchemeApiLinks(new ArrayList<>(List.of(new Link(server.baseUrl() + "/bikeshare/schemes/1"))));
    links.setSelf(new Link(server.baseUrl() + "/bikeshare/schemes"));
    Parcel parcel = Parcel.obtain();
    links.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    BikeShareSchemeApiLinks back = BikeShareSchemeApiLinks.CREATOR.createFromParcel(parcel);
    assertEquals(server.baseUrl() + "/bikeshare/schemes", back.getSelf().getHref());
    assertEquals(links.getSchemes(), back.getSchemes());
  }
}

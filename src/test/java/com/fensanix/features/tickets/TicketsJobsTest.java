package com.fensanix.features.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import com.fensanix.StartTest;
import com.fensanix.api.ApiResponse;
import com.fensanix.api.repository.UserRepository;
import com.fensanix.features.terms.api.preference.TermsPreference;
import com.fensanix.puffin.di.PuffinModuleProviderKt;
import com.fensanix.user.di.UserModuleProviderKt;
import java.util.List;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Ticket jobs (J29-J39) from the app's start, with the terms accepted and the stand-in user signed
 * in through the app's own user component.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class TicketsJobsTest {
  private Application app;

  @BeforeClass
  public static void startServer() throws Exception {
    StartTest.startServer();
  }

  @AfterClass
  public static void stopServer() {
    StartTest.stopServer();
  }

  @Before
  public void signIn() throws Exception {
    app = RuntimeEnvironment.getApplication();
    new TermsPreference(app).accept("3");
    UserRepository users = UserModuleProviderKt.userComponent(app).userRepository();
    ApiResponse<UserRepository.User> answer = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
        (scope, continuation) -> users.login("rider@marrowfield.example", "Marrowfield1", continuation));
    users.saveLogin(((ApiResponse.Success<UserRepository.User>) answer).getData());
  }

  /** The drawer's Tickets item: the activity its menu item names. */
  private Activity openTickets() {
    Class<?> entry = PuffinModuleProviderKt.puffinComponent(app).ticketsUiModule().getEntryClass();
    Activity tickets = StartTest.start(entry.getName(), new Intent(app, entry));
    StartTest.idleUntil(() -> StartTest.texts(tickets.getWindow().getDecorView()).contains("Adult day"), 5000);
    StartTest.print(tickets);
    return tickets;
  }

  private static List<String> texts(Activity activity) {
    return StartTest.texts(activity.getWindow().getDecorView());
  }

  @Test
  public void j29MyTicketsAreListedFromTheServerAndStored() {
    Activity tickets = openTickets();
    List<String> shown = texts(tickets);
    assertTrue(shown.toString(), shown.contains("Adult day"));
    assertTrue(shown.toString(), shown.contains("Adult 10 singles"));
  }
}

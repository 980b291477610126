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
    forgetConfig();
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

  /** The next test's Application (also after other classes' tests) loads its default config again. */
  @org.junit.After
  public void forgetConfigAfterTest() throws Exception {
    forgetConfig();
  }

  private static void forgetConfig() throws Exception {
    java.lang.reflect.Field loaded = com.fensanix.config.ConfigLoader.class.getDeclaredField("_default");
    loaded.setAccessible(true);
    loaded.set(com.fensanix.config.ConfigLoader.getInstance(), null);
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

  /** Clicks the view showing the text (or its first clickable parent), then follows what started. */
  private static Activity tap(Activity activity, String text) {
    android.view.View view = find(activity.getWindow().getDecorView(), text);
    assertTrue(text + " in " + texts(activity), view != null);
    while (!view.isClickable() && view.getParent() instanceof android.view.View) view = (android.view.View) view.getParent();
    view.performClick();
    StartTest.idleUntil(() -> false, 1500);
    return StartTest.follow(activity);
  }

  private static android.view.View find(android.view.View view, String text) {
    if (view.getVisibility() != android.view.View.VISIBLE) return null;
    if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) return view;
    if (view instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
        android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  @Test
  public void j30BuyingATicketGoesFromTopupsToCheckoutAndStaysUnpaid() {
    Activity tickets = openTickets();
    tickets.findViewById(com.fensanix.R.id.add_ticket).performClick();
    StartTest.idleUntil(() -> false, 1500);
    Activity categories = StartTest.follow(tickets);
    assertEquals("CoveragesListActivity", categories.getClass().getSimpleName());
    Activity topups = tap(categories, "Adult");
    assertEquals("TopupsListActivity", topups.getClass().getSimpleName());
    Activity details = tap(topups, "Adult week");
    assertEquals("TopupDetailsActivity", details.getClass().getSimpleName());
    details.findViewById(com.fensanix.R.id.proceed).performClick();
    StartTest.idleUntil(() -> false, 1500);
    Activity checkout = StartTest.follow(details);
    assertEquals("CheckoutActivity", checkout.getClass().getSimpleName());
    StartTest.idleUntil(() -> texts(checkout).contains("Visa ending 4242, expires 08/30"), 5000);
    assertTrue(texts(checkout).toString(), texts(checkout).contains("Visa ending 4242, expires 08/30"));
    checkout.findViewById(com.fensanix.R.id.terms_checkbox).performClick();
    checkout.findViewById(com.fensanix.R.id.confirm_purchase).performClick();
    String unpaid = checkout.getString(com.fensanix.R.string.generic_unknown_error);
    StartTest.idleUntil(() -> texts(checkout).contains(unpaid), 5000);
    StartTest.print(checkout);
    assertTrue(texts(checkout).contains(unpaid));
    assertTrue(!checkout.isFinishing());
  }

  @Test
  public void j32ATicketFromTheListIsShown() {
    Activity ticket = tap(openTickets(), "Adult day");
    assertEquals("ViewSingleTicketActivity", ticket.getClass().getSimpleName());
    StartTest.idleUntil(() -> texts(ticket).contains("Adult day"), 3000);
    assertTrue(texts(ticket).toString(), texts(ticket).contains("Adult day"));
  }

  @Test
  public void j33AVoucherCodeIsRedeemedForATicket() {
    Activity tickets = openTickets();
    tickets.findViewById(com.fensanix.R.id.redeem_button).performClick();
    StartTest.idleUntil(() -> false, 1000);
    Activity redeem = StartTest.follow(tickets);
    assertEquals("VoucherRedeemActivity", redeem.getClass().getSimpleName());
    ((android.widget.EditText) redeem.findViewById(com.fensanix.R.id.code_input)).setText("MARWGIFT0003");
    redeem.findViewById(com.fensanix.R.id.redeem_button).performClick();
    StartTest.idleUntil(() -> false, 3000);
    Activity success = StartTest.follow(redeem);
    assertEquals("PaymentSuccessActivity", success.getClass().getSimpleName());
    assertTrue(texts(success).toString(), texts(success).contains("Your ticket is ready."));
  }

  /** The launcher's shortcut with this id, as the app published it. */
  private android.content.pm.ShortcutInfo shortcut(String id) {
    List<String> ids = new java.util.ArrayList<>();
    for (android.content.pm.ShortcutInfo shortcut : app.getSystemService(android.content.pm.ShortcutManager.class).getDynamicShortcuts()) {
      if (shortcut.getId().equals(id)) return shortcut;
      ids.add(shortcut.getId());
    }
    throw new AssertionError("no shortcut " + id + " in " + ids);
  }

  @Test
  public void j39TheTicketShortcutOpensTheFirstTicket() {
    // Loading the tickets list stores the tickets and republishes the launcher shortcuts.
    openTickets();
    android.content.pm.ShortcutInfo single = shortcut("single-ticket");
    Activity ticket = StartTest.follow(StartTest.start(single.getIntent().getComponent().getClassName(), single.getIntent()));
    assertEquals("ViewSingleTicketActivity", ticket.getClass().getSimpleName());
    StartTest.idleUntil(() -> texts(ticket).contains(single.getShortLabel().toString()), 3000);
    assertTrue(single.getShortLabel() + " in " + texts(ticket), texts(ticket).contains(single.getShortLabel().toString()));
  }

  @Test
  public void j39TheTicketWidgetShowsTheTicketsAndOpensThem() {
    com.fensanix.features.AppSteps.onlyWidgetProvider(com.fensanix.puffin.ui.widget.tickets.TicketWidgetProvider.class);
    openTickets();
    android.appwidget.AppWidgetManager manager = android.appwidget.AppWidgetManager.getInstance(app);
    org.robolectric.shadows.ShadowAppWidgetManager launcher = org.robolectric.Shadows.shadowOf(manager);
    int id = launcher.createWidget(com.fensanix.puffin.ui.widget.tickets.TicketWidgetProvider.class, com.fensanix.puffin.R.layout.widget_ticket_normal);
    Activity configure = StartTest.start(com.fensanix.puffin.ui.widget.tickets.TicketWidgetConfigureActivity.class.getName(),
        new Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
            .setClass(app, com.fensanix.puffin.ui.widget.tickets.TicketWidgetConfigureActivity.class)
            .putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, id));
    // The rider holds several tickets and no single active one: the widget says so.
    String several = app.getString(com.fensanix.puffin.R.string.multiple_tickets);
    assertTrue(texts(configure).toString(), texts(configure).contains(several));
    configure.findViewById(com.fensanix.puffin.R.id.save_widget).performClick();
    StartTest.idleUntil(() -> false, 500);
    assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(configure).getResultCode());

    android.view.View widget = launcher.getViewFor(id);
    assertTrue(StartTest.texts(widget).toString(), StartTest.texts(widget).contains(several));
    widget.findViewById(com.fensanix.puffin.R.id.widget_background).performClick();
    StartTest.idleUntil(() -> false, 300);
    Activity list = StartTest.follow(configure);
    assertEquals(PuffinModuleProviderKt.puffinComponent(app).ticketsUiModule().getEntryClass(), list.getClass());
  }

  @Test
  public void j39AfterRedeemingTheTicketWidgetIsPinnedAndShowsTheTickets() {
    com.fensanix.features.AppSteps.onlyWidgetProvider(com.fensanix.puffin.ui.widget.tickets.TicketWidgetProvider.class);
    org.robolectric.shadows.ShadowAppWidgetManager launcher = org.robolectric.Shadows.shadowOf(android.appwidget.AppWidgetManager.getInstance(app));
    launcher.setRequestPinAppWidgetSupported(true);
    Activity tickets = openTickets();
    tickets.findViewById(com.fensanix.R.id.redeem_button).performClick();
    StartTest.idleUntil(() -> false, 1000);
    Activity redeem = StartTest.follow(tickets);
    ((android.widget.EditText) redeem.findViewById(com.fensanix.R.id.code_input)).setText("MARWGIFT0002");
    redeem.findViewById(com.fensanix.R.id.redeem_button).performClick();
    StartTest.idleUntil(() -> false, 3000);
    Activity success = StartTest.follow(redeem);
    success.findViewById(com.fensanix.puffin.R.id.tickets_widget_prompt_button).performClick();
    StartTest.idleUntil(() -> false, 500);

    int[] ids = android.appwidget.AppWidgetManager.getInstance(app).getAppWidgetIds(
        new android.content.ComponentName(app, com.fensanix.puffin.ui.widget.tickets.TicketWidgetProvider.class));
    assertEquals(1, ids.length);
    List<String> shown = StartTest.texts(launcher.getViewFor(ids[0]));
    assertTrue(shown.toString(), shown.contains(app.getString(com.fensanix.puffin.R.string.multiple_tickets)));
  }
}

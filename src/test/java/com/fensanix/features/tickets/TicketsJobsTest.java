/*
 * Exercises the tickets, cards, verification, permits, notification, shortcut and widget screens
 * in a Robolectric-run app, with every test starting from a signed-in rider. signIn sets a device
 * id, accepts the terms and logs in through the app's user repository before each test.
 * forgetConfig clears ConfigLoader's cached default before the class runs and after each test.
 * Screens are reached by tapping shown text through tap and find, and each newly started activity
 * is picked up with StartTest.follow, while texts collects a screen's strings for the assertions.
 * Scheduled jobs, launcher shortcuts and home-screen widgets are driven through Robolectric
 * shadows in place of a real scheduler or launcher.
 */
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
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Ticket jobs from the app's start, with the terms accepted and the stand-in user signed
 * in through the app's own user component.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class TicketsJobsTest {
  /**
   * This is the current test's Robolectric application, set in signIn before each test and read by
   * the helpers and tests that follow.
   */
  private Application app;

  @ClassRule
  public static final ExternalResource standIn = StartTest.standIn();

  /**
   * It clears the cached config before this class's first test, so a config loaded by an earlier
   * class does not reach this class's first Application.
   */
  @BeforeClass
  public static void startInANewProcess() throws Exception {
    forgetConfig();
  }

  @Before
  public void signIn() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // A phone has an ANDROID_ID, which payments carry as deviceId; Robolectric's settings hold none.
    android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f3a9c0e7b21d4a8");
    // The terms are recorded as accepted with the argument "3" before the login, so the screens
    // opened later find them already agreed to.
    new TermsPreference(app).accept("3");
    // The repository comes from the component the app builds for this Application, not from an
    // object the test creates.
    UserRepository users = UserModuleProviderKt.userComponent(app).userRepository();
    // login is a Kotlin suspending function. Java calls it inside runBlocking by passing on the
    // continuation, and the call blocks until the response is back.
    ApiResponse<UserRepository.User> answer = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
        (scope, continuation) -> users.login("rider@marrowfield.example", "Marrowfield1", continuation));
    // The cast requires the login to have succeeded, because any other ApiResponse throws a
    // ClassCastException here and stops the test before a screen opens. saveLogin stores the
    // returned user as the signed-in rider.
    users.saveLogin(((ApiResponse.Success<UserRepository.User>) answer).getData());
  }

  /** The next test's Application (also after other classes' tests) loads its default config again. */
  @org.junit.After
  public void forgetConfigAfterTest() throws Exception {
    forgetConfig();
    // Nor is a snackbar of this test's screens left showing, which would hold back the next test's.
    com.fensanix.framework.util.SnackbarUtils.INSTANCE.clearQueue();
  }

  /**
   * This sets the private-by-reflection field _default to null on ConfigLoader's singleton. If
   * ConfigLoader has no field of that name, getDeclaredField throws NoSuchFieldException and the
   * setup fails.
   */
  private static void forgetConfig() throws Exception {
    java.lang.reflect.Field loaded = com.fensanix.config.ConfigLoader.class.getDeclaredField("_default");
    // Without setAccessible, set would throw IllegalAccessException on a field that is not
    // accessible from this class.
    loaded.setAccessible(true);
    loaded.set(com.fensanix.config.ConfigLoader.getInstance(), null);
  }

  /** The drawer's Tickets item: the activity its menu item names. */
  private Activity openTickets() {
    // The entry class is read from the tickets UI component at run time, so no activity class is
    // named here.
    Class<?> entry = PuffinModuleProviderKt.puffinComponent(app).ticketsUiModule().getEntryClass();
    Activity tickets = StartTest.start(entry.getName(), new Intent(app, entry));
    // The wait, capped at 5000, ends once "Adult day" shows. The tests below rely on the list
    // being loaded by the time this returns.
    StartTest.idleUntil(() -> StartTest.texts(tickets.getWindow().getDecorView()).contains("Adult day"), 5000);
    StartTest.print(tickets);
    return tickets;
  }

  /**
   * Each call reads the view tree anew, so an assertion made after a tap sees the updated views.
   */
  private static List<String> texts(Activity activity) {
    return StartTest.texts(activity.getWindow().getDecorView());
  }

  @Test
  public void myTicketsAreListedFromTheServerAndStored() {
    Activity tickets = openTickets();
    // This is a snapshot taken once. The last assertion reads the screen the tap opens instead.
    List<String> shown = texts(tickets);
    assertTrue(shown.toString(), shown.contains("Adult day"));
    assertTrue(shown.toString(), shown.contains("Adult 10 singles"));
    // The heartbeat lockout's buttons stay in its hidden container; the heartbeat bar opens its screen.
    assertTrue(shown.toString(), shown.containsAll(List.of("Buy a ticket", "Redeem a voucher")) && !shown.contains("Refresh"));
    // The heartbeat bar's "Refreshed just now" starts the heartbeat screen, which tap returns, and
    // that screen's texts include "Refresh".
    assertTrue(texts(tap(tickets, "Refreshed just now")).contains("Refresh"));
  }

  /** Clicks the view showing the text (or its first clickable parent), then follows what started. */
  private static Activity tap(Activity activity, String text) {
    // find skips views that are not visible, so a text inside a hidden container counts as absent
    // and fails the next assertion.
    android.view.View view = find(activity.getWindow().getDecorView(), text);
    assertTrue(text + " in " + texts(activity), view != null);
    while (!view.isClickable() && view.getParent() instanceof android.view.View) view = (android.view.View) view.getParent();
    view.performClick();
    // The condition never holds, so this idles for the whole limit of 1500, letting the click's
    // posted work and any activity start settle before follow.
    StartTest.idleUntil(() -> false, 1500);
    // Callers that tap within the same screen, such as the checkout and verification taps, discard
    // this result.
    return StartTest.follow(activity);
  }

  /**
   * The search runs depth first in child order, so the first visible TextView whose text equals
   * the string wins. A view that is not visible cuts off its whole subtree.
   */
  private static android.view.View find(android.view.View view, String text) {
    if (view.getVisibility() != android.view.View.VISIBLE) return null;
    // contentEquals compares with the CharSequence itself, so styled text still matches. A partial
    // text or one that differs in case does not match.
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
  public void buyingATicketGoesFromTopupsToCheckoutAndStaysUnpaid() {
    Activity tickets = openTickets();
    tickets.findViewById(com.fensanix.R.id.add_ticket).performClick();
    StartTest.idleUntil(() -> false, 1500);
    Activity categories = StartTest.follow(tickets);
    // Activities are compared by simple class name, so the check does not depend on their package.
    assertEquals("CoveragesListActivity", categories.getClass().getSimpleName());
    // The Young person branch is opened and read, then left behind. The same categories screen is
    // tapped again for "Adult".
    assertTrue(texts(tap(categories, "Young person")).contains("Young person day"));
    Activity topups = tap(categories, "Adult");
    assertEquals("TopupsListActivity", topups.getClass().getSimpleName());
    Activity details = tap(topups, "Adult week");
    assertEquals("TopupDetailsActivity", details.getClass().getSimpleName());
    Activity checkout = tap(details, "Continue");
    assertEquals("CheckoutActivity", checkout.getClass().getSimpleName());
    // Checkout loads the saved card before it shows it, so the assertion waits for the card's text
    // first.
    StartTest.idleUntil(() -> texts(checkout).contains("Visa ending 4242, expires 08/30"), 5000);
    assertTrue(texts(checkout).toString(), texts(checkout).contains("Visa ending 4242, expires 08/30"));
    // A gift chosen, then undone: the payment goes out for the rider, with this phone's id.
    tap(checkout, "As a gift for someone else");
    ((android.widget.EditText) checkout.findViewById(com.fensanix.R.id.gift_recipient)).setText("friend@example.org");
    // Choosing "For me" after a recipient was typed must drop that recipient, and the payment
    // intent checked below carries recipient=null.
    tap(checkout, "For me");
    tap(checkout, "I accept the terms and conditions");
    tap(checkout, "Buy");
    // The expected message is read from the app's own resources rather than written out, so the
    // test follows its wording.
    String unpaid = checkout.getString(com.fensanix.R.string.generic_unknown_error);
    StartTest.idleUntil(() -> texts(checkout).contains(unpaid), 5000);
    StartTest.print(checkout);
    assertTrue(texts(checkout).contains(unpaid));
    // The checkout stays open after the failed payment instead of finishing.
    assertTrue(!checkout.isFinishing());
    // The recorded deviceId is the ANDROID_ID that signIn put into the settings.
    assertEquals("{deviceId=5f3a9c0e7b21d4a8, recipient=null}", String.valueOf(StartTest.server.lastPaymentIntent()));

    // After logout the same checkout intent is started again. The signed-out screen offers sign-in
    // and account creation but no purchase controls.
    UserModuleProviderKt.userComponent(app).userRepository().logout();
    List<String> signedOut = texts(StartTest.start(checkout.getClass().getName(), checkout.getIntent()));
    assertTrue(signedOut.toString(), signedOut.containsAll(List.of("Sign in", "Create an account")) && !signedOut.contains("Buy") && !signedOut.contains("For me"));
  }

  @Test
  public void aTicketFromTheListIsShown() {
    Activity ticket = tap(openTickets(), "Adult day");
    assertEquals("ViewSingleTicketActivity", ticket.getClass().getSimpleName());
    StartTest.idleUntil(() -> texts(ticket).contains("Adult day"), 3000);
    // Before activation the ticket offers activating and gifting, with no Cancel.
    assertTrue(texts(ticket).toString(), texts(ticket).containsAll(List.of("Adult day", "Activate ticket", "Give as a gift")) && !texts(ticket).contains("Cancel"));
    // The tap changes the same activity in place: it now shows the confirming step with Cancel,
    // and the first button is gone.
    tap(ticket, "Activate ticket");
    assertTrue(texts(ticket).toString(), texts(ticket).containsAll(List.of("Activate now", "Cancel")) && !texts(ticket).contains("Activate ticket"));
  }

  @Test
  public void aVoucherCodeIsRedeemedForATicket() {
    Activity tickets = openTickets();
    // Here the redeem button is clicked by id rather than through tap.
    tickets.findViewById(com.fensanix.R.id.redeem_button).performClick();
    StartTest.idleUntil(() -> false, 1000);
    Activity redeem = StartTest.follow(tickets);
    assertEquals("VoucherRedeemActivity", redeem.getClass().getSimpleName());
    android.widget.EditText code = redeem.findViewById(com.fensanix.R.id.code_input);
    // The hint is compared as a String because getHint returns a CharSequence.
    assertEquals("Voucher code", String.valueOf(code.getHint()));
    // Typed in lower case on a phone set to Turkish, whose upper case of "i" is not "I".
    java.util.Locale locale = java.util.Locale.getDefault();
    // The default locale is Turkish only while setText runs and is then put back, so the input's
    // handling of the typed text runs under Turkish rules while later code keeps the original
    // locale.
    java.util.Locale.setDefault(new java.util.Locale("tr", "TR"));
    code.setText("marwgift0003");
    java.util.Locale.setDefault(locale);
    Activity success = tap(redeem, "Redeem");
    assertEquals("PaymentSuccessActivity", success.getClass().getSimpleName());
    // The redeem leads straight to the success screen, which shows no verification prompt.
    assertTrue(texts(success).toString(), texts(success).containsAll(List.of("Your ticket is ready.", "Activate now", "View tickets")) && !texts(success).contains("Get verified"));
    // Given as a gift without a recipient's email: the voucher is made.
    Activity voucher = tap(tap(success, "Give as a gift"), "Make voucher");
    // Gifting without a recipient, then "Make voucher", ends on the voucher screen with the code
    // ready to share.
    assertEquals("VoucherSuccessActivity", voucher.getClass().getSimpleName());
    assertTrue(texts(voucher).toString(), texts(voucher).containsAll(List.of("Share code", "Gift vouchers", "View tickets")));
  }

  /** The About list from the drawer, as the signed-in user opens it. */
  private static Activity about() {
    return com.fensanix.features.UserSteps.drawer(com.fensanix.features.UserSteps.home(), "About");
  }

  /** The row of a list showing this text. */
  private static android.view.View row(android.view.ViewGroup list, String text) {
    // Only the list's current child views are checked, so a row that is not laid out is not found
    // and the method throws.
    for (int i = 0; i < list.getChildCount(); i++) {
      // It returns the first row whose subtree texts include the text.
      if (StartTest.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
    }
    throw new AssertionError(text + " not in " + StartTest.texts(list));
  }

  @Test
  public void savedCardsAreListedOneMadeDefaultAndDeleted() {
    Activity cards = tap(about(), "Manage cards");
    assertEquals("ManageCardListActivity", cards.getClass().getSimpleName());
    String master = "Mastercard ending 4444, expires 11/29";
    StartTest.idleUntil(() -> texts(cards).contains(master), 5000);
    assertTrue(texts(cards).toString(), texts(cards).contains("Visa ending 4242, expires 08/30"));
    android.view.ViewGroup list = cards.findViewById(com.fensanix.puffin.R.id.recycler);
    // row is called again after each click instead of keeping one view, so each check reads the
    // list's current child view.
    row(list, master).findViewById(com.fensanix.puffin.R.id.default_button).performClick();
    StartTest.idleUntil(() -> false, 300);
    // After a wait with a limit of 300, the Mastercard row's status bubble must read "Default".
    assertEquals("Default", ((android.widget.TextView) row(list, master).findViewById(com.fensanix.puffin.R.id.status_bubble)).getText().toString());

    row(list, master).findViewById(com.fensanix.puffin.R.id.delete_button).performClick();
    ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
        .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    StartTest.idleUntil(() -> !texts(cards).contains(master), 5000);
    assertTrue(texts(cards).toString(), !texts(cards).contains(master));
    // Only the deleted card is gone, and the Visa card stays listed.
    assertTrue(texts(cards).contains("Visa ending 4242, expires 08/30"));
  }

  @Test
  public void anInvalidCardNumberGetsTheAddCardFormsOwnMessage() {
    Activity add = tap(tap(about(), "Manage cards"), "Add card");
    assertEquals("AddCardActivity", add.getClass().getSimpleName());
    ((android.widget.EditText) add.findViewById(com.fensanix.puffin.R.id.card_number)).setText("4242424242424241");
    ((android.widget.EditText) add.findViewById(com.fensanix.puffin.R.id.card_expiry_month)).setText("12");
    ((android.widget.EditText) add.findViewById(com.fensanix.puffin.R.id.card_expiry_year)).setText("2030");
    ((android.widget.EditText) add.findViewById(com.fensanix.puffin.R.id.card_cvc)).setText("123");
    ((android.widget.EditText) add.findViewById(com.fensanix.puffin.R.id.card_postcode)).setText("MF1 1AA");
    // Every field must carry a non-empty hint. A field with no hint fails here with a
    // NullPointerException from getHint().
    for (int field : new int[] {com.fensanix.puffin.R.id.card_number, com.fensanix.puffin.R.id.card_expiry_month, com.fensanix.puffin.R.id.card_expiry_year, com.fensanix.puffin.R.id.card_cvc, com.fensanix.puffin.R.id.card_postcode}) {
      assertTrue(((android.widget.EditText) add.findViewById(field)).getHint().length() > 0);
    }
    add.findViewById(com.fensanix.puffin.R.id.save_card_button).performClick();
    StartTest.idleUntil(() -> false, 300);
    // The number differs from 4242424242424242 only in its last digit, 1 in place of 2. That
    // changes the Luhn sum by one, so the check digit fails and the form shows its own message.
    assertTrue(texts(add).toString(), texts(add).contains("Check the card number"));
    // No dialog was shown, so the error appears inline on the form.
    assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() == null);
  }

  @Test
  public void verificationShowsTheWorkflowStepsAndWhereToVerify() {
    Activity verification = tap(about(), "Verification");
    assertEquals("VerificationActivity", verification.getClass().getSimpleName());
    StartTest.idleUntil(() -> texts(verification).contains("Confirm your email"), 5000);
    List<String> shown = texts(verification);
    assertTrue(shown.toString(), shown.contains("Young person photo"));
    assertTrue(shown.toString(), shown.contains("Add your photo"));
    // Later steps open on a tap of their title; each has its own action.
    assertTrue(shown.toString(), shown.contains("Add a photo") && !shown.contains("Send the email again"));
    tap(verification, "Confirm your email");
    tap(verification, "Send the email again");
    // find returns null if the button is hidden after the tap, so this also fails with a
    // NullPointerException in that case.
    assertEquals(Boolean.TRUE, find(verification.getWindow().getDecorView(), "Send the email again").getTag());
    tap(verification, "Have your photo checked");
    Activity locations = tap(verification, "Where to verify");
    assertEquals("VerificationLocationsActivity", locations.getClass().getSimpleName());
    // The locations load asynchronously, so the wait ends on one of them before both are checked.
    StartTest.idleUntil(() -> texts(locations).contains("Central Library"), 5000);
    assertTrue(texts(locations).toString(), texts(locations).contains("Bus Station travel shop"));
    assertTrue(texts(locations).toString(), texts(locations).contains("Central Library"));
    assertTrue(texts(locations).toString(), !texts(locations).contains("Retry"));
  }

  @Test
  public void permitsAreListedWithTheirCoverageAndStored() {
    Activity permits = tap(about(), "Permits");
    assertEquals("PermitsActivity", permits.getClass().getSimpleName());
    StartTest.idleUntil(() -> texts(permits).contains("Marrowfield town"), 5000);
    assertTrue(texts(permits).toString(), texts(permits).contains("Marrowfield town"));
    List<com.fensanix.features.permits.api.Permit> stored =
        com.fensanix.features.permits.api.source.PermitsDatabase.getInstance(app).getPermits();
    // get(0) needs at least one permit stored after the screen loaded, so an empty database fails
    // with IndexOutOfBoundsException.
    assertEquals("Marrowfield town", stored.get(0).getCoverage().getName());
  }

  /** Tickets, then "add ticket": the ticket categories. */
  private Activity categories() {
    // These are the same steps that open the buying flow in the checkout test.
    Activity tickets = openTickets();
    tickets.findViewById(com.fensanix.R.id.add_ticket).performClick();
    StartTest.idleUntil(() -> false, 1500);
    return StartTest.follow(tickets);
  }

  @Test
  public void aTopupsCoverageOpensWithItsNameAroundTheMap() {
    Activity details = tap(tap(categories(), "Adult"), "Adult week");
    // Tapping the coverage name on the topup details opens its map, with the name as the title.
    Activity coverage = tap(details, "Marrowfield and the Vale");
    assertEquals("CoverageMapActivity", coverage.getClass().getSimpleName());
    assertEquals("Marrowfield and the Vale", coverage.getTitle().toString());
    assertTrue(texts(coverage).toString(), texts(coverage).contains("Marrowfield and the Vale"));
  }

  @Test
  public void theOperatorsDetailsOpenFromTheTicketCategories() {
    Activity categories = categories();
    // The operator link shows only after the categories load, so the test waits for it before
    // tapping.
    StartTest.idleUntil(() -> texts(categories).contains("Operator details"), 3000);
    Activity operator = tap(categories, "Operator details");
    assertEquals("OperatorDetailsActivity", operator.getClass().getSimpleName());
    List<String> shown = texts(operator);
    assertTrue(shown.toString(), shown.contains("01632 960 100"));
    assertTrue(shown.toString(), shown.contains("hello@marrowfieldbuses.example"));
    assertTrue(shown.toString(), shown.contains("Mon-Fri 08:00-18:00, Sat 09:00-13:00"));
    ((android.view.View) find(operator.getWindow().getDecorView(), "01632 960 100").getParent()).performClick();
    // getNextStartedActivity gives the intent started from the application, which must be a dial
    // action.
    assertEquals(Intent.ACTION_DIAL, org.robolectric.Shadows.shadowOf(app).getNextStartedActivity().getAction());
  }

  /** Runs the platform job scheduled under this Firebase JobDispatcher tag, as the scheduler would; returns it. */
  private android.app.job.JobInfo runScheduledJob(Class<? extends android.app.Service> service, String tag) {
    android.app.job.JobScheduler scheduler = app.getSystemService(android.app.job.JobScheduler.class);
    android.app.job.JobInfo job = null;
    // If several pending jobs carry the tag, the last one in getAllPendingJobs is used.
    for (android.app.job.JobInfo pending : scheduler.getAllPendingJobs()) {
      if (tag.equals(pending.getExtras().getString("com.firebase.jobdispatcher.tag"))) job = pending;
    }
    assertTrue(tag + " not scheduled", job != null);
    // The job must target the expected service, so a tag that points at another service fails
    // here.
    assertEquals(service.getName(), job.getService().getClassName());
    // JobParameters has no public constructor. Robolectric makes an instance, and
    // ReflectionHelpers sets jobId and extras so the service sees the scheduled job's values.
    android.app.job.JobParameters parameters = org.robolectric.shadow.api.Shadow.newInstanceOf(android.app.job.JobParameters.class);
    org.robolectric.util.ReflectionHelpers.setField(parameters, "jobId", job.getId());
    org.robolectric.util.ReflectionHelpers.setField(parameters, "extras", job.getExtras());
    ((android.app.job.JobService) org.robolectric.Robolectric.buildService(service).create().get()).onStartJob(parameters);
    return job;
  }

  @Test
  public void aTicketRunningOutWithinTheHourGetsItsNotification() {
    // The ticket list is loaded first so the app holds the rider's tickets when the jobs run.
    openTickets();
    Activity settings = tap(about(), "Ticket notifications");
    assertEquals("TicketNotificationSettingsActivity", settings.getClass().getSimpleName());
    assertTrue(texts(settings).toString(), texts(settings).containsAll(List.of("Remind me to refresh my tickets", "Tell me when a ticket is about to expire")));
    // Turning on the expiry switch is what schedules the heartbeat job that the next line finds
    // and runs.
    settings.findViewById(com.fensanix.puffin.R.id.ticket_expiry_switch).performClick();
    runScheduledJob(com.fensanix.puffin.ui.notifications.tickets.HeartbeatJobService.class, "heartbeat-job");
    // This idle lets the heartbeat job's work finish, including scheduling the expired-ticket job,
    // before that job is looked up.
    StartTest.idleUntil(() -> false, 1500);
    // With less than an hour left, the notice may come at once.
    assertEquals(0, runScheduledJob(com.fensanix.puffin.ui.notifications.tickets.ExpiredTicketNotificationJobService.class, "expired-ticket-job").getMinLatencyMillis());
    List<android.app.Notification> posted = org.robolectric.Shadows.shadowOf(
        (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
    // Exactly one notification is posted, and it is the expiry notice.
    assertEquals(1, posted.size());
    assertEquals("Ticket expiring soon", posted.get(0).extras.getString(android.app.Notification.EXTRA_TITLE));
    org.robolectric.shadows.ShadowPendingIntent onTap = org.robolectric.Shadows.shadowOf(posted.get(0).contentIntent);
    // The regex greedily removes everything up to the last dot, so ".ui.TicketingActivity" becomes
    // "TicketingActivity".
    assertEquals("TicketingActivity", onTap.getSavedIntent().getComponent().getShortClassName().replaceAll(".*\\.", ""));
  }

  /** The launcher's shortcut with this id, as the app published it. */
  private android.content.pm.ShortcutInfo shortcut(String id) {
    // The ids seen are collected only for the failure message.
    List<String> ids = new java.util.ArrayList<>();
    for (android.content.pm.ShortcutInfo shortcut : app.getSystemService(android.content.pm.ShortcutManager.class).getDynamicShortcuts()) {
      if (shortcut.getId().equals(id)) return shortcut;
      ids.add(shortcut.getId());
    }
    throw new AssertionError("no shortcut " + id + " in " + ids);
  }

  @Test
  public void theTicketShortcutOpensTheFirstTicket() {
    // Loading the tickets list stores the tickets and republishes the launcher shortcuts.
    openTickets();
    android.content.pm.ShortcutInfo single = shortcut("single-ticket");
    // The shortcut's intent is started as the launcher would start it, and follow picks up the
    // ticket screen that activity opens in turn.
    Activity ticket = StartTest.follow(StartTest.start(single.getIntent().getComponent().getClassName(), single.getIntent()));
    assertEquals("ViewSingleTicketActivity", ticket.getClass().getSimpleName());
    // The shortcut's short label is the ticket name the opened screen must show.
    StartTest.idleUntil(() -> texts(ticket).contains(single.getShortLabel().toString()), 3000);
    assertTrue(single.getShortLabel() + " in " + texts(ticket), texts(ticket).contains(single.getShortLabel().toString()));
  }

  @Test
  public void theTicketWidgetShowsTheActiveTicketAndOpensIt() {
    com.fensanix.features.AppSteps.onlyWidgetProvider(com.fensanix.puffin.ui.widget.tickets.TicketWidgetProvider.class);
    openTickets();
    android.appwidget.AppWidgetManager manager = android.appwidget.AppWidgetManager.getInstance(app);
    org.robolectric.shadows.ShadowAppWidgetManager launcher = org.robolectric.Shadows.shadowOf(manager);
    // The shadow creates a widget instance for the provider and returns its new id, which the
    // configure intent then carries.
    int id = launcher.createWidget(com.fensanix.puffin.ui.widget.tickets.TicketWidgetProvider.class, com.fensanix.puffin.R.layout.widget_ticket_normal);
    Activity configure = StartTest.start(com.fensanix.puffin.ui.widget.tickets.TicketWidgetConfigureActivity.class.getName(),
        new Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
            .setClass(app, com.fensanix.puffin.ui.widget.tickets.TicketWidgetConfigureActivity.class)
            .putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, id));
    // Of the rider's tickets one is active, the Adult week: the widget shows it.
    assertTrue(texts(configure).toString(), texts(configure).containsAll(List.of("Adult week", "Dark")));
    tap(configure, "Add widget");
    // Adding the widget finishes the configure screen with RESULT_OK, the result a launcher waits
    // for before placing the widget.
    assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(configure).getResultCode());
    // No theme is tapped, yet the theme stored for this id is THEME_DARK.
    assertEquals(com.fensanix.puffin.ui.widget.tickets.TicketWidgetPreferences.THEME_DARK, new com.fensanix.puffin.ui.widget.tickets.TicketWidgetPreferences(app).getTheme(id));

    // getViewFor returns the widget's inflated views, so their texts and clicks can be checked
    // like an activity's.
    android.view.View widget = launcher.getViewFor(id);
    assertTrue(StartTest.texts(widget).toString(), StartTest.texts(widget).contains("Adult week"));
    widget.findViewById(com.fensanix.puffin.R.id.widget_background).performClick();
    StartTest.idleUntil(() -> false, 300);
    // follow is given configure, the last activity started here, to pick up the ticket screen the
    // widget click opens.
    Activity ticket = StartTest.follow(configure);
    assertEquals("ViewSingleTicketActivity", ticket.getClass().getSimpleName());
  }

  @Test
  public void afterRedeemingTheTicketWidgetIsPinnedAndShowsTheTickets() {
    com.fensanix.features.AppSteps.onlyWidgetProvider(com.fensanix.puffin.ui.widget.tickets.TicketWidgetProvider.class);
    org.robolectric.shadows.ShadowAppWidgetManager launcher = org.robolectric.Shadows.shadowOf(android.appwidget.AppWidgetManager.getInstance(app));
    // The shadow reports that pinning is supported, so the success screen's prompt can ask the
    // launcher to pin a widget.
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

    // Exactly one widget id for the provider shows that the pin request made a widget.
    int[] ids = android.appwidget.AppWidgetManager.getInstance(app).getAppWidgetIds(
        new android.content.ComponentName(app, com.fensanix.puffin.ui.widget.tickets.TicketWidgetProvider.class));
    assertEquals(1, ids.length);
    List<String> shown = StartTest.texts(launcher.getViewFor(ids[0]));
    assertTrue(shown.toString(), shown.contains("Adult week"));
  }
}

/*
 * Checks the account and terms screens under Robolectric through UserSteps helpers, driving them
 * as a user would: drawer items, taps, and waits for text. UserSteps.newProcess runs once before
 * the class and again after every test, so each test begins right after such a call. Sign-in state
 * is read through users(), which asks the application's user component for its repository on each
 * call. signOutFromTheAboutList logs in through the repository rather than the sign-in screen, so
 * only the sign-out path is driven on screen.
 */
package com.fensanix.features.login;

import static com.fensanix.features.UserSteps.drawer;
import static com.fensanix.features.UserSteps.home;
import static com.fensanix.features.UserSteps.shows;
import static com.fensanix.features.UserSteps.tap;
import static com.fensanix.features.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.appcompat.app.AlertDialog;
import com.fensanix.StartTest;
import com.fensanix.api.ApiResponse;
import com.fensanix.api.repository.UserRepository;
import com.fensanix.features.terms.api.preference.TermsPreference;
import com.fensanix.framework.view.PassengerEditText;
import com.fensanix.user.R;
import com.fensanix.user.di.UserModuleProviderKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import com.fensanix.features.AppSteps;
import com.fensanix.features.UserSteps;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Terms gate and terms text, sign in, register, password recovery, sign out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class UserJobsTest {
  @ClassRule
  public static final ExternalResource standIn = StartTest.standIn();

  @BeforeClass
  public static void startInANewProcess() throws Exception {
    UserSteps.newProcess();
  }

  @After
  public void endProcess() {
    UserSteps.newProcess();
  }

  /**
   * The field id must name a PassengerEditText; the text goes into the EditText it wraps, and any
   * other view type fails the cast.
   */
  private static void type(Activity activity, int field, String text) {
    ((PassengerEditText) activity.findViewById(field)).getEditText().setText(text);
  }

  private static Activity signInScreen() {
    // Reaches the sign-in screen from the home screen through the drawer's About item and its Sign
    // in row.
    return tap(drawer(home(), "About"), "Sign in");
  }

  private static UserRepository users() {
    return UserModuleProviderKt.userComponent(RuntimeEnvironment.getApplication()).userRepository();
  }

  @Test
  public void termsGateStoresTheAcceptedVersionAndTheTermsCanBeRead() {
    Application app = RuntimeEnvironment.getApplication();
    // Here StartTest.launch lands on the terms gate, whose Continue button stays disabled until
    // the checkbox is ticked.
    Activity gate = StartTest.launch();
    assertEquals("TermsActivity", gate.getClass().getSimpleName());
    assertFalse(gate.findViewById(R.id.terms_continue).isEnabled());

    gate.findViewById(R.id.terms_checkbox).performClick();
    Activity explore = tap(gate, "Continue");
    assertEquals("ExploreActivity", explore.getClass().getSimpleName());
    assertEquals("3", new TermsPreference(app).getVersion());

    Activity terms = tap(drawer(explore, "About"), "Terms and conditions");
    assertEquals("ViewTermsActivity", terms.getClass().getSimpleName());
    assertTrue(waitFor(terms, "Tickets bought in this app are for travel on Marrowfield Buses routes"));
    // A visible "<" would mean the terms text is shown as raw markup rather than formatted.
    assertFalse(shows(terms, "<"));
  }

  @Test
  public void signInRefusesAWrongPasswordAndAcceptsTheRightOne() {
    Activity login = signInScreen();
    assertEquals("LoginActivity", login.getClass().getSimpleName());

    type(login, R.id.username, "rider@marrowfield.example");
    // With the password left empty, the short pause is enough for the password prompt to show.
    login.findViewById(R.id.login_button).performClick();
    StartTest.idleUntil(() -> false, 300);
    assertTrue(shows(login, "Enter your password"));

    type(login, R.id.password, "Wrongpass1");
    login.findViewById(R.id.login_button).performClick();
    assertTrue(waitFor(login, "The email address or password is wrong."));
    // A refused password leaves the user signed out and the screen open for another try.
    assertFalse(users().isLoggedIn());
    assertFalse(login.isFinishing());

    type(login, R.id.password, "Marrowfield1");
    login.findViewById(R.id.login_button).performClick();
    // A successful sign-in finishes the screen; waiting on isFinishing, up to 5000, lets the
    // checks below see the saved user.
    StartTest.idleUntil(login::isFinishing, 5000);
    assertTrue(login.isFinishing());
    assertTrue(users().isLoggedIn());
    assertEquals("rider@marrowfield.example", users().getLastUser().getUsername());
  }

  @Test
  public void registerTellsMismatchedPasswordsThenSignsIn() {
    Activity login = signInScreen();
    Activity register = tap(login, "Create an account");
    assertEquals("RegisterActivity", register.getClass().getSimpleName());

    type(register, R.id.username, "new.rider@marrowfield.example");
    type(register, R.id.password, "Longenough1");
    // The differing confirmation gives the mismatch message; the corrected one below lets
    // registration go on and the screen finish.
    type(register, R.id.confirm_password, "Longenough2");
    register.findViewById(R.id.register_button).performClick();
    StartTest.idleUntil(() -> false, 300);
    assertTrue(shows(register, "The passwords do not match"));

    type(register, R.id.confirm_password, "Longenough1");
    register.findViewById(R.id.register_button).performClick();
    StartTest.idleUntil(register::isFinishing, 5000);
    // As Android does: a singleTask sign-in screen gets the intent in onNewIntent, a standard one is made again on top.
    Intent signIn = AppSteps.nextStarted();
    if (launchMode(signIn) == ActivityInfo.LAUNCH_SINGLE_TASK) InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(login, signIn);
    else StartTest.start(signIn.getComponent().getClassName(), signIn);
    StartTest.idleUntil(login::isFinishing, 5000);
    // Either branch has to end with the first sign-in screen finishing and the new user signed in.
    assertTrue(users().isLoggedIn() && login.isFinishing());
  }

  private static int launchMode(Intent intent) {
    try {
      // launchMode comes from the activity's manifest entry; a component the package manager
      // doesn't know becomes an unchecked IllegalStateException, so callers declare nothing.
      return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
    } catch (PackageManager.NameNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  @Test
  public void passwordRecoverySendsTheResetMail() {
    Activity recovery = tap(signInScreen(), "Forgotten your password?");
    assertEquals("PasswordRecoveryActivity", recovery.getClass().getSimpleName());

    type(recovery, R.id.username, "rider@marrowfield.example");
    recovery.findViewById(R.id.reset_password_button).performClick();
    // waitFor returns whether the text appears in time.
    assertTrue(waitFor(recovery, "We have sent you an e-mail with a link to reset your password."));
  }

  @Test
  public void signOutFromTheAboutList() throws Exception {
    UserRepository users = users();
    ApiResponse<UserRepository.User> answer = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
        (scope, continuation) -> users.login("rider@marrowfield.example", "Marrowfield1", continuation));
    // Signs in through the repository, so the About list shows the sign-out row for this user.
    users.saveLogin(((ApiResponse.Success<UserRepository.User>) answer).getData());

    Activity about = drawer(home(), "About");
    tap(about, "Sign out (rider@marrowfield.example)");
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    StartTest.idleUntil(() -> false, 500);

    assertFalse(users().isLoggedIn());
    // Goes back to the explore screen through the drawer, using its title from resources, then
    // opens About again to see the Sign in row return.
    assertTrue(shows(drawer(drawer(about, about.getString(com.fensanix.moose.R.string.activity_explore_title)), "About"), "Sign in"));
  }
}

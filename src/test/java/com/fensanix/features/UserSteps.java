package com.fensanix.features;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.fensanix.StartTest;
import com.fensanix.features.terms.api.preference.TermsPreference;
import java.util.List;
import org.robolectric.RuntimeEnvironment;

/** Steps a user takes through the app, shared by the job tests: taps on what is shown. */
public final class UserSteps {
  private UserSteps() {}

  /**
   * Robolectric makes a new Application for each test in one process, where Android makes one:
   * what the app keeps for the whole process is cleared, as a new process starts without it: the
   * config loader's once-only default, the user module's shared repository and the snackbar queue
   * (whose bar on the last test's screen is never dismissed).
   */
  public static void newProcess() {
    Object loader = com.fensanix.config.ConfigLoader.getInstance();
    clear(loader.getClass(), loader, "_default");
    clear(loader.getClass(), loader, "_config");
    clear(com.fensanix.user.di.UserModule.class, null, "_userRepository");
    com.fensanix.framework.util.SnackbarUtils.INSTANCE.clearQueue();
  }

  private static void clear(Class<?> type, Object owner, String name) {
    try {
      java.lang.reflect.Field field = type.getDeclaredField(name);
      field.setAccessible(true);
      field.set(owner, null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Terms accepted (the stand-in's version), then the app started from the launcher. */
  public static Activity home() {
    new TermsPreference(RuntimeEnvironment.getApplication()).accept("3");
    return StartTest.launch();
  }

  /** Taps the (clickable parent of the) view showing exactly this text, then follows what it starts. */
  public static Activity tap(Activity activity, String text) {
    View view = find(activity.getWindow().getDecorView(), text);
    if (view == null) throw new AssertionError("\"" + text + "\" not on " + StartTest.texts(activity.getWindow().getDecorView()));
    while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
    view.performClick();
    StartTest.idleUntil(() -> false, 500);
    return StartTest.follow(activity);
  }

  /** Taps this item of the navigation drawer, then follows what it starts. */
  public static Activity drawer(Activity activity, String text) {
    View view = find(activity.findViewById(com.fensanix.framework.R.id.drawer_linear_layout), text);
    if (view == null) throw new AssertionError("\"" + text + "\" not in the drawer");
    while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
    view.performClick();
    StartTest.idleUntil(() -> false, 500);
    return StartTest.follow(activity);
  }

  public static View find(View root, String text) {
    if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        View found = find(((ViewGroup) root).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  private static void dump(View view, String indent) {
    System.out.println(indent + view.getClass().getSimpleName() + " vis=" + view.getVisibility()
        + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
  }

  /** Whether a visible text on the screen contains this. */
  public static boolean shows(Activity activity, String part) {
    List<String> texts = StartTest.texts(activity.getWindow().getDecorView());
    for (String text : texts) if (text.contains(part)) return true;
    return false;
  }

  /** Waits (running the main looper) until the screen shows this text. */
  public static boolean waitFor(Activity activity, String part) {
    StartTest.idleUntil(() -> shows(activity, part), 5000);
    if (!shows(activity, part)) dump(activity.getWindow().getDecorView(), "");
    return shows(activity, part);
  }
}

package com.fensanix.features;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.fensanix.StartTest;
import com.fensanix.features.terms.api.preference.TermsPreference;
import org.robolectric.RuntimeEnvironment;

/** Steps a user takes through the app as it is joined, shared by the job tests. */
public final class AppSteps {
  private AppSteps() {}

  /** Accepts the stand-in's current terms (version 3) and starts the app: lands on Explore. */
  public static Activity startApp() {
    new TermsPreference(RuntimeEnvironment.getApplication()).accept("3");
    return StartTest.launch();
  }

  /** The first visible view showing exactly this text, or null. */
  public static TextView find(View view, String text) {
    if (view.getVisibility() != View.VISIBLE) return null;
    if (view instanceof TextView && !(view instanceof android.widget.EditText) && text.contentEquals(((TextView) view).getText())) return (TextView) view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        TextView found = find(((ViewGroup) view).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** Taps the view showing this text (or its nearest clickable parent). */
  public static void tap(Activity activity, String text) {
    StartTest.idleUntil(() -> find(activity.getWindow().getDecorView(), text) != null, 5000);
    View view = find(activity.getWindow().getDecorView(), text);
    if (view == null) throw new AssertionError("No \"" + text + "\" in " + StartTest.texts(activity.getWindow().getDecorView()));
    while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
    view.performClick();
    StartTest.idleUntil(() -> false, 300);
  }

  /** Taps the item and follows to the activity it starts. */
  public static Activity open(Activity activity, String text) {
    tap(activity, text);
    return StartTest.follow(activity);
  }

  /** Waits until the activity shows this text; returns whether it does. */
  public static boolean shows(Activity activity, String text) {
    StartTest.idleUntil(() -> find(activity.getWindow().getDecorView(), text) != null, 8000);
    return find(activity.getWindow().getDecorView(), text) != null;
  }

  public static String screen(Activity activity) {
    return StartTest.texts(activity.getWindow().getDecorView()).toString();
  }

  /**
   * Searches in the stop/place search screen that the field opens (for a result) and picks the
   * result showing this text; the chosen result is handed back to the calling screen.
   */
  public static void pickPlace(Activity caller, int field, String search, String result) {
    caller.findViewById(field).performClick();
    org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
    Activity searchScreen = StartTest.follow(caller);
    ((android.widget.EditText) searchScreen.findViewById(com.fensanix.moose.R.id.search_edit_text)).setText(search);
    tap(searchScreen, result);
    shadowOf(caller).receiveResult(request.intent, shadowOf(searchScreen).getResultCode(), shadowOf(searchScreen).getResultIntent());
    StartTest.idleUntil(() -> false, 300);
  }

  /** A string of the app's resources (drawer titles are read from them). */
  public static String text(int id) {
    return RuntimeEnvironment.getApplication().getString(id);
  }

  public static Intent nextStarted() {
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  /**
   * Robolectric hands an explicit broadcast also to every other manifest receiver whose filter
   * matches its action (Android hands it only to the named one), so each widget provider would
   * redraw the others' widgets on ACTION_APPWIDGET_UPDATE. Leaves only the given provider
   * registered among the widget providers.
   */
  public static void onlyWidgetProvider(Class<? extends android.appwidget.AppWidgetProvider> provider) {
    android.app.Application app = RuntimeEnvironment.getApplication();
    for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
      android.content.BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
      if (receiver instanceof android.appwidget.AppWidgetProvider && receiver.getClass() != provider) app.unregisterReceiver(receiver);
    }
  }
}

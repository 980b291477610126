package com.fensanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;
import com.fensanix.features.AppSteps;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app on a phone of 360 by 740 dp, with native graphics, followed by touch from its start: the
 * terms, Explore, the drawer and each screen the drawer opens. On each screen every control and
 * text shown must have a size, lie on the screen (or in a list or scroll view) and, a control that
 * shows whole, be reached by a touch. Each screen's picture is written to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {
  @ClassRule public static final ExternalResource STAND_IN = StartTest.standIn();

  private final List<String> faults = new ArrayList<>();
  private int screens;

  @Test
  public void eachScreenFromTheStartIsUsableByTouch() {
    Activity terms = StartTest.launch();
    check(terms);
    touch(terms, terms.findViewById(com.fensanix.user.R.id.terms_checkbox));
    touch(terms, terms.findViewById(com.fensanix.user.R.id.terms_continue));
    Activity explore = StartTest.follow(terms);
    assertEquals("ExploreActivity", explore.getClass().getSimpleName());
    DrawerLayout drawer = explore.findViewById(com.fensanix.framework.R.id.drawer);
    settle(explore, () -> drawer.isDrawerOpen(GravityCompat.START));
    check(explore, explore.findViewById(com.fensanix.framework.R.id.drawer_linear_layout));

    String[] items = {"Explore", "Tickets", "Card check", "Favourites", "Journey planner", "Timetables",
        "What's on", "Rewards", "About"};
    for (String item : items) {
      if (!drawer.isDrawerOpen(GravityCompat.START)) touch(explore, explore.findViewById(com.fensanix.moose.R.id.menu_icon));
      settle(explore, () -> drawer.isDrawerOpen(GravityCompat.START));
      StartTest.idleUntil(() -> AppSteps.find(drawer, item) != null, 3000);
      View row = AppSteps.find(drawer, item);
      if (row == null) {
        faults.add("drawer: no " + item);
        continue;
      }
      while (!row.isClickable() && row.getParent() instanceof View) row = (View) row.getParent();
      touch(explore, row);
      Activity screen = StartTest.follow(explore);
      settle(explore, () -> !drawer.isDrawerVisible(GravityCompat.START));
      check(screen);
      if (screen != explore) back(screen);
    }
    assertTrue(String.join("\n", faults), faults.isEmpty());
  }

  /**
   * Runs the screen's frames on, with the looper's clock and a draw each (the drawer slides as it is
   * drawn, and takes every touch while it moves), until done or three seconds, and one frame more
   * (its scrim is drawn a frame after it stops).
   */
  private static void settle(Activity activity, BooleanSupplier done) {
    View root = activity.getWindow().getDecorView();
    Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
    for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      root.draw(frame);
      StartTest.idleUntil(() -> false, 20);
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    root.draw(frame);
  }

  /** Leaves the screen as the back key does: it finishes, pauses, stops and is destroyed. */
  private static void back(Activity screen) {
    Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
    screen.finish();
    instrumentation.callActivityOnPause(screen);
    instrumentation.callActivityOnStop(screen);
    instrumentation.callActivityOnDestroy(screen);
    StartTest.idleUntil(() -> false, 300);
  }

  /** Touches the view at its centre, as a finger does; a fault when the touch does not reach it. */
  private void touch(Activity activity, View view) {
    StartTest.idleUntil(() -> view.isShown() && view.getWidth() > 0, 3000);
    if (!press(view, activity.getWindow().getDecorView(), 2, 2, MotionEvent.ACTION_UP)) {
      faults.add(activity.getClass().getSimpleName() + ": " + name(view) + " is not reached by a touch");
      view.performClick();
    }
    StartTest.idleUntil(() -> false, 500);
  }

  /**
   * Presses the view at (x/4, y/4) of its size, through the window, and lets go with the given
   * action (a click, or a cancel that clicks nothing): whether the press reached it.
   */
  private static boolean press(View view, View root, int x, int y, int release) {
    int[] at = new int[2];
    view.getLocationInWindow(at);
    float pointX = at[0] + view.getWidth() * x / 4f;
    float pointY = at[1] + view.getHeight() * y / 4f;
    long down = SystemClock.uptimeMillis();
    root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, pointX, pointY, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    boolean pressed = view.isPressed();
    root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), release, pointX, pointY, 0));
    shadowOf(Looper.getMainLooper()).idle();
    return pressed;
  }

  /** Checks the screen's window and its dialog, and writes their pictures. */
  private void check(Activity activity) {
    check(activity, activity.getWindow().getDecorView());
  }

  /** Checks the part of the screen that takes the touches (all of it, or an open drawer). */
  private void check(Activity activity, View part) {
    String screen = ++screens + "-" + activity.getClass().getSimpleName();
    View root = activity.getWindow().getDecorView();
    checkWindow(screen, root, part);
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
      checkWindow(screen + "-dialog", dialog.getWindow().getDecorView(), dialog.getWindow().getDecorView());
    }
  }

  private void checkWindow(String screen, View root, View part) {
    picture(screen, root);
    if (System.getProperty("screens.print") != null) print(root, "");
    checkViews(screen, part, new Rect(0, 0, root.getWidth(), root.getHeight()), root);
  }

  private void checkViews(String screen, View view, Rect window, View root) {
    if (view.getVisibility() != View.VISIBLE) return;
    boolean control = view.isClickable() && view.isEnabled();
    boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
    if (control || text) {
      int[] at = new int[2];
      view.getLocationInWindow(at);
      Rect place = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
      if (view.getWidth() == 0 || view.getHeight() == 0) {
        faults.add(screen + ": " + name(view) + " is " + view.getWidth() + "x" + view.getHeight() + " px");
      } else if (!window.contains(place) && !scrolled(view)) {
        faults.add(screen + ": " + name(view) + " at " + place + " is off the screen " + window);
      } else if (control && whole(view) && !reached(view, root)) {
        faults.add(screen + ": " + name(view) + " at " + place + " is not reached by a touch");
      }
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) checkViews(screen, ((ViewGroup) view).getChildAt(i), window, root);
    }
  }

  /** Whether all of the view shows, not cut by its parents (a list's last row may be). */
  private static boolean whole(View view) {
    Rect shown = new Rect();
    return view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight();
  }

  /** Whether a press at the view's centre, or else at the middle of one of its quarters, reaches it. */
  private static boolean reached(View view, View root) {
    int[][] points = {{2, 2}, {1, 1}, {3, 1}, {1, 3}, {3, 3}};
    for (int[] point : points) {
      if (press(view, root, point[0], point[1], MotionEvent.ACTION_CANCEL)) return true;
    }
    return false;
  }

  /** Whether the view lies in a container whose content may reach beyond the screen until scrolled to. */
  private static boolean scrolled(View view) {
    for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
      if (parent instanceof ScrollView || parent instanceof NestedScrollView || parent instanceof HorizontalScrollView
          || parent instanceof RecyclerView || parent instanceof AbsListView || parent instanceof ViewPager) {
        return true;
      }
    }
    return false;
  }

  private static String name(View view) {
    String id = "";
    try {
      if (view.getId() != View.NO_ID) id = "#" + view.getResources().getResourceEntryName(view.getId());
    } catch (Resources.NotFoundException e) {
      id = "#" + view.getId();
    }
    String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
    return view.getClass().getSimpleName() + id + text;
  }

  private static void print(View view, String indent) {
    if (view.getVisibility() == View.GONE) return;
    int[] at = new int[2];
    view.getLocationInWindow(at);
    System.out.println(indent + name(view) + " " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight()
        + (view.getVisibility() == View.INVISIBLE ? " invisible" : "") + (view.isClickable() ? " clickable" : ""));
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
  }

  private static void picture(String screen, View root) {
    if (root.getWidth() == 0 || root.getHeight() == 0) return;
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File dir = new File("target/screens");
    dir.mkdirs();
    try (FileOutputStream out = new FileOutputStream(new File(dir, screen + ".png"))) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }
}

/*
 * Extension helpers for Android contexts, activities, fragments and views: reading a stored
 * dark-mode setting, colouring the toolbar and status bar, guarding callbacks so they run on the
 * UI thread only while their host is alive, and short resource lookups. The isReady checks feed
 * ensureReady, and readyRun wraps ensureReady in lambdas that can be handed out as callbacks and
 * test readiness each time they are invoked, not when they are created. The Fragment versions
 * delegate to their activity.
 */
package com.fensanix.framework.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.preference.PreferenceManager
import android.provider.Settings
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.fensanix.framework.R

/**
 * Falls back to MODE_NIGHT_FOLLOW_SYSTEM when no "dark_mode" int is stored in the default shared
 * preferences.
 */
val Context.darkMode: Int get() = PreferenceManager.getDefaultSharedPreferences(this).getInt("dark_mode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

fun Activity.setActionStatusColor(toolbar: View, toolbarColour: Int) {
    try {
        if (Build.VERSION.SDK_INT >= 21) {
            var window: Window? = null
            // The window comes from the toolbar's context, not the receiver; if that context is
            // not itself an Activity, window stays null and only the toolbar background changes.
            if (toolbar.context is Activity) window = (toolbar.context as Activity).window
            else if (toolbar.context is AppCompatActivity) window = (toolbar.context as Activity).window
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // The status bar colour is not applied while the window is translucent, so that flag
            // is cleared first.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Darkens the toolbar colour by blending 20% toward black, e.g. white 0xFFFFFFFF
            // becomes 0xFFCCCCCC.
            window?.statusBarColor = ColorUtils.blendARGB(toolbarColour, Color.BLACK, 0.2f)
        }
        toolbar.setBackgroundColor(toolbarColour)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun Fragment.setActionStatusColor(toolbar: View, toolbarColour: Int) {
    activity?.setActionStatusColor(toolbar, toolbarColour)
}

fun AppCompatActivity.setupToolbar(showUp: Boolean? = null) {
    val toolbar = findViewById<Toolbar>(R.id.default_toolbar)
    setSupportActionBar(toolbar)
    // A null argument leaves the current up-button setting untouched.
    showUp?.let { supportActionBar?.setDisplayHomeAsUpEnabled(it) }
}

fun Fragment?.isReady(): Boolean = this?.run { isAdded && activity != null && context != null } ?: false
fun Activity?.isReady(): Boolean = this?.run { !isDestroyed && !isFinishing } ?: false

fun Fragment?.ensureReady(run: () -> Unit) {
    // Readiness is checked again inside runOnUiThread because the fragment may detach before the
    // posted block runs.
    if (this?.isReady() != true) return
    this.activity!!.runOnUiThread { if (isReady()) run() }
}

/**
 * Returns a lambda, so readiness is judged each time the callback fires.
 */
fun Fragment?.readyRun(run: () -> Unit) = { -> this.ensureReady(run) }
fun <A> Fragment?.readyRun(run: (A) -> Unit) = { a: A -> this.ensureReady { run(a) } }
fun <A, B> Fragment?.readyRun(run: (A, B) -> Unit) = { a: A, b: B -> this.ensureReady { run(a, b) } }

fun Activity?.ensureReady(run: () -> Unit) {
    if (this == null) return
    // If called on the UI thread, runOnUiThread runs the block at once, still inside this lock.
    synchronized(this) {
        if (isReady()) {
            runOnUiThread { run() }
        }
    }
}

fun Activity?.ensureReady(delay: Long, run: () -> Unit) {
    if (this == null) return
    synchronized(this) {
        if (isReady()) {
            // Handler() binds to the calling thread's Looper, so this must be called from a Looper
            // thread; readiness is rechecked after the delay since the activity may finish
            // meanwhile.
            Handler().postDelayed({
                if (isReady()) {
                    (this).runOnUiThread { run() }
                }
            }, delay)
        }
    }
}

/**
 * return@r leaves only the lambda, so a null activity makes the callback a no-op.
 */
fun Activity?.readyRun(run: () -> Unit) = r@{ ->
    if (this == null) return@r
    synchronized(this) {
        if (isReady()) {
            runOnUiThread { run() }
        }
    }
}

fun <A> Activity?.readyRun(run: (A) -> Unit) = run@{ a: A ->
    if (this == null) return@run
    synchronized(this) {
        if (isReady()) {
            runOnUiThread { run(a) }
        }
    }
}

fun <A, B> Activity?.readyRun(run: (A, B) -> Unit) = run@{ a: A, b: B ->
    if (this == null) return@run
    synchronized(this) {
        if (isReady()) {
            runOnUiThread { run(a, b) }
        }
    }
}

fun Context.getDeviceId(): String = Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)

/**
 * Yields an empty string for any non-Activity context, including a wrapper around an activity.
 */
fun Context.activityName(): String = if (this is Activity) this::class.java.simpleName else ""
val Context?.title: CharSequence? get() = (this as? Activity)?.title

fun Context.openGooglePlay() {
    val appPackageName = packageName
    try {
        startActivity(
            Intent(
                Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")
            ).apply {
                // Needed because the receiver may be a non-activity context.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        )
    } catch (e: ActivityNotFoundException) {
        // Reached when no installed app handles the market scheme; the failure is only logged.
        e.printStackTrace()
    }
}

// Unwraps at most 20 context wrappers looking for a lifecycle owner
fun Context.lifecycleOwner(): LifecycleOwner? {
    var context: Context = this
    var depth = 20
    // A context that is neither an owner nor a wrapper leaves the loop spinning unchanged until
    // the count runs out, and null is returned.
    while (depth-- > 0 && context !is LifecycleOwner) {
        (context as? ContextWrapper)?.let { context = it.baseContext }
    }
    return context as? LifecycleOwner
}

/**
 * True only when the FLAG_TRANSLUCENT_STATUS bit is set in the window flags.
 */
val Activity.isTranslucentStatusBar
    get() = window.attributes.flags.and(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS

fun Activity.dimension(@DimenRes resId: Int) = resources.getDimension(resId)
fun Activity.dimensionPixels(@DimenRes resId: Int) = resources.getDimensionPixelSize(resId)
fun Activity.string(@StringRes resId: Int) = resources.getString(resId)
@ColorInt fun Activity.color(@ColorRes resId: Int) = resources.getColor(resId)

/**
 * Fragment resources come from requireContext(), so these throw IllegalStateException when the
 * fragment is not attached.
 */
fun Fragment.dimension(@DimenRes resId: Int) = resources.getDimension(resId)
fun Fragment.dimensionPixels(@DimenRes resId: Int) = resources.getDimensionPixelSize(resId)
fun Fragment.string(@StringRes resId: Int) = resources.getString(resId)
@ColorInt fun Fragment.color(@ColorRes resId: Int) = resources.getColor(resId)

fun Context.dimension(@DimenRes resId: Int) = resources.getDimension(resId)
fun Context.dimensionPixels(@DimenRes resId: Int) = resources.getDimensionPixelSize(resId)
fun Context.string(@StringRes resId: Int) = resources.getString(resId)
@ColorInt fun Context.color(@ColorRes resId: Int) = resources.getColor(resId)

fun View.string(@StringRes resId: Int) = resources.getString(resId)
@ColorInt fun View.color(@ColorRes resId: Int) = resources.getColor(resId)

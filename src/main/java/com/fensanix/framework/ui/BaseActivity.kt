package com.fensanix.framework.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.NavUtils
import androidx.core.app.TaskStackBuilder
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fensanix.framework.R
import com.fensanix.framework.util.asVisibility
import com.fensanix.framework.util.darkMode
import com.fensanix.framework.util.setVisible
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import dagger.android.AndroidInjection
import dagger.android.HasActivityInjector
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base Activity class supporting Design features and MVVM patterns
 */
@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {

    /** Can be used to exclude from global theme change by force */
    var ignoreDark = false

    /** Configuration aware isDark accessor */
    var isDark = false

    var toolbar: Toolbar? = null
    var tablayout: TabLayout? = null

    /** Can be used to override dependency injection */
    open val injector: (Context) -> Unit = { c ->
        if (c.applicationContext is HasActivityInjector) AndroidInjection.inject(c as Activity)
    }

    val snackbar by lazy { findViewById<View>(R.id.root_view) }
    val bottomSheet by lazy { findViewById<View>(R.id.bottom_sheet) }
    val appbarLayout by lazy { findViewById<AppBarLayout>(R.id.appbar_layout) }

    /** Can be used to show or hide the default toolbar */
    var customToolbar: Boolean = false
        set(value) {
            field = value
            findViewById<AppBarLayout>(R.id.appbar_layout).visibility = (!customToolbar).asVisibility()
        }

    /** Can be used to show or hide an Up arrow
     * Customization by toolbar
     */
    var displayUp: Boolean = false
        set(value) {
            field = value
            supportActionBar?.setDisplayHomeAsUpEnabled(displayUp)
        }

    /** Disposables which would be released onPause */
    protected val subscriptions = CompositeDisposable()
    fun subscribe(subscription: Disposable) {
        subscriptions.add(subscription)
    }
    open fun setupSubscriptions() {
        //setup Rx stuff here
    }

    /** System window insets of the root layout */
    var insets = Rect(0, 0, 0, 0)

    /** Can be used to perform injection and other preactions
     * @see injector
     */
    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so dependencies are in place before the framework restores
        // any saved state, such as fragments.
        injector(this)

        super.onCreate(savedInstanceState)

        // Applied before the layout is inflated so views pick up the chosen night mode; ignoreDark
        // must already be true by then to take effect.
        if(ignoreDark) delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_NO
        else AppCompatDelegate.setDefaultNightMode(darkMode)

        // Read from the current resources, so it reflects the mode actually applied, not the
        // requested one.
        isDark = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES

        // -1 means no layout here; a subclass may then call setContentView itself after
        // super.onCreate.
        bindView().takeIf{ it != -1 }?.let{ setContentView(it) }
        // Saved state wins over intent extras when the activity is recreated.
        bindArguments(savedInstanceState ?: intent.extras)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after every subclass onCreate has finished, so views set there can be found.
        bindUi()
        bindVm()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig);
        // Only called when the activity handles the change itself; otherwise recreation recomputes
        // it in onCreate.
        isDark = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
    }

    /** Can be used to set the activity view */
    open fun bindView() : Int {
        return -1
    }

    /** Can be used to implement arguments binding */
    open fun bindArguments(args: Bundle?) { /* Optional */ }

    /** Can be used to implement UI stuff */
    open fun bindUi() { /* Optional */ }

    /** Can be used to implement ViewModel stuff */
    open fun bindVm() { /* Optional */ }

    override fun setContentView(layoutResID: Int) {
        // The subclass layout is placed inside the base layout's content_frame, so the base
        // toolbar and tabs wrap every screen.
        val coordinator = View.inflate(this, R.layout.activity_base, null) as CoordinatorLayout
        val child = coordinator.findViewById<FrameLayout>(R.id.content_frame)
        layoutInflater.inflate(layoutResID, child, true)
        super.setContentView(coordinator)

        val orig = coordinator.findViewById<MaterialToolbar>(R.id.default_toolbar)
        val tses = coordinator.findViewById<TabLayout>(R.id.tab_layout)
        toolbar = orig
        tablayout = tses
        // The action bar exists only from here on, so displayUp has an effect only after this.
        setSupportActionBar(toolbar)

        coordinator.setOnApplyWindowInsetsListener { v, insets ->
            val defaultInsets = v.onApplyWindowInsets(insets)
            this.insets = Rect(
                insets.systemWindowInsetLeft,
                insets.systemWindowInsetTop,
                insets.systemWindowInsetRight,
                insets.systemWindowInsetBottom
            )

            defaultInsets
        }
    }

    override fun onResume() {
        super.onResume()
        // Pairs with the clear in onPause: subscriptions live only while resumed and are rebuilt
        // on each resume.
        setupSubscriptions()
    }

    override fun onPause() {
        super.onPause()
        // clear disposes everything but leaves the container usable, so onResume can add new
        // subscriptions.
        subscriptions.clear()
    }

    /**
     * Setups View Pager as a Tab Layout container
     * when View Pager is null - means that View Pager is invisible
     * and its Tab Layout should be hidden
     */
    fun setTabPagerAdapter(viewPager: ViewPager?, adapter: PagerAdapter) {
        viewPager?.adapter = adapter

        tablayout?.setupWithViewPager(viewPager)
        // A null pager detaches the tabs and hides them.
        tablayout?.setVisible(viewPager != null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                // Respond to the action bar's Up/Home button
                val upIntent = NavUtils.getParentActivityIntent(this)
                // No parent activity is declared, so Up just closes this screen.
                if (upIntent == null) {
                    finish()
                    return true
                }

                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    // This activity is NOT part of this app's task, so create a new task
                    // when navigating up, with a synthesized back stack.
                    TaskStackBuilder.create(this)
                            // Add all of this activity's parents to the back stack
                            .addNextIntentWithParentStack(upIntent)
                            // Navigate up to the closest parent
                            .startActivities()
                } else {
                    // This activity is part of this app's task, so simply
                    // navigate up to the logical parent activity.
                    NavUtils.navigateUpTo(this, upIntent)
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}

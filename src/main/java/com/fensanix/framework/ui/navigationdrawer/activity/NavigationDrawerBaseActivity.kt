/*
 * Wraps a subclass's screen layout inside a drawer layout with a toolbar. It then fills the drawer
 * with a scrolling list of non-static menu items and a fixed strip of static items sorted by their
 * order value. setContentView must run before onResume, because onResume looks up the drawer list,
 * drawer container and drawer by id to attach the adapter, size the drawer and check the logout
 * prompt. onCreate registers a shared highlight observer so that the toolbar menu icon can be
 * redrawn later, and onDestroy clears that observer only if it still belongs to this instance.
 * While the preference asks for it, a logout dialog is shown on resume and after each drawer
 * close, and dismissing the dialog clears those preferences.
 */
package com.fensanix.framework.ui.navigationdrawer.activity

import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.framework.R
import com.fensanix.framework.api.preference.BaseFrameworkPreferences
import com.fensanix.framework.api.preference.NavigationDrawerPreferences
import com.fensanix.framework.di.FrameworkConstants
import com.fensanix.framework.frameworkComponent
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.ui.navigationdrawer.adapter.MenuAdapter
import com.fensanix.framework.util.NavigationDrawerUtils
import com.fensanix.framework.util.isReady
import com.fensanix.framework.util.removeAllItemDecorations
import com.google.android.material.appbar.MaterialToolbar

/**
 * Extend this activity to have a view with a default toolbar and navigation drawer
 *
 * Use setContentView to add your screen specific view
 */
abstract class NavigationDrawerBaseActivity : BaseActivity(), MenuAdapter.NavigationDrawerListener {

    /**
     * Created once per activity and reused across resumes; each resume reattaches it to the list
     * and sets this activity as its listener.
     */
    private val listAdapter = MenuAdapter(this)

    /**
     * Holds the exact lambda this instance stored in the shared slot, so onDestroy can tell
     * whether another activity has since replaced it.
     */
    private var registeredHighlightObserver: Any? = null

    /**
     * Kept so that a repeated check does not stack a second dialog while one is still showing.
     */
    private var logoutDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // to trigger observable when highlightMenuIcon changes
        FrameworkConstants.highlightObserver = { value ->
            synchronized(this@NavigationDrawerBaseActivity) {
                // The ready check runs under a lock on the activity. The toolbar update is then
                // posted to the UI thread, so the callback can be invoked from any thread.
                if (this@NavigationDrawerBaseActivity.isReady()) {
                    runOnUiThread {
                        this@NavigationDrawerBaseActivity.setToolbarHighlight(value)
                    }
                }
            }
        }
        registeredHighlightObserver = FrameworkConstants.highlightObserver
    }


    override fun onDestroy() {
        super.onDestroy()
        // Compared by identity, so if a later activity of this type overwrote the slot, its
        // observer is left in place.
        if (FrameworkConstants.highlightObserver === registeredHighlightObserver) {
            FrameworkConstants.highlightObserver = null
        }
    }

    override fun onResume() {
        super.onResume()
        // These steps rely on views inflated by setContentView, so that call must have happened
        // earlier.
        setupNavigationDrawerList()
        setNavigationDrawerWidth()
        checkLogoutPrompt()
    }

    open fun showSnackbar(positive: Boolean, snackbarText: String) = Unit

    private fun checkLogoutPrompt() {
        val prefs = BaseFrameworkPreferences(this)
        // "!= true" also covers a null dialog, so the first check can show one, while a dialog
        // already on screen blocks a duplicate.
        if (prefs.shouldShowLogoutPrompt() && logoutDialog?.isShowing != true) {
            // The dialog cannot be cancelled by back or outside taps; however it is dismissed, the
            // dismiss listener clears the preferences.
            logoutDialog = AlertDialog.Builder(this)
                .setTitle(R.string.unauth_dialog_title)
                .setMessage(R.string.unauth_dialog_message)
                .setPositiveButton(R.string.unauth_dialog_button_positive) { dialog, _ -> dialog.dismiss() }
                .setCancelable(false)
                .setOnDismissListener { prefs.clear() }
                .show()
        }
    }

    private fun setupNavigationDrawerList() {
        val recyclerView = findViewById<RecyclerView>(R.id.drawer_list)
        val mLayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = listAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        // This runs on every resume, so old dividers are removed first; without that, each resume
        // would add one more divider.
        recyclerView.removeAllItemDecorations()
        recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, LinearLayoutManager.VERTICAL))
        listAdapter.listener = this

        refreshMenu()

        val prefs = NavigationDrawerPreferences(this)
        // On first launch, the launch is recorded before the drawer is opened, so the drawer opens
        // by itself only once.
        if (prefs.isFirstLaunch()) {
            prefs.firstLaunch()
            openDrawer()
        }
    }

    /**
     * Rebuilds both drawer sections from the navigation items, so changed menu content can be
     * shown without recreating the activity.
     */
    fun refreshMenu() {
        val menuItems = frameworkComponent().navigationItems()
            // filter to non-static items
            .filter { it.value.static.not() }
        listAdapter.menuItems = menuItems
        // The whole list is replaced, so a full data-set notification is used.
        listAdapter.notifyDataSetChanged()

        // Static Items
        val staticItems = frameworkComponent().navigationItems()
            // filter to static items
            .filter { it.value.static }
            // sort by order property
            .toList()
            .sortedBy { (_, value) -> value.order }
            .toMap()

        // The static strip is emptied first so that repeated refreshes do not duplicate views. For
        // example, items with order 2 and 1 are re-added as 1, then 2.
        findViewById<LinearLayout>(R.id.static_items)
            .removeAllViews()
        // Each static item builds its own view with the strip as parent, then renders it with the
        // shared adapter before the view is added.
        staticItems.forEach { (_, menuItem) ->
            // create the view from layout
            val menuItemView = menuItem.viewProvider(findViewById(R.id.static_items))
            // render the view
            menuItem.viewRenderer(menuItem, listAdapter, menuItemView)
            findViewById<LinearLayout>(R.id.static_items)
                .addView(menuItemView)
        }
    }

    override fun setContentView(layoutResID: Int) {
        // The subclass layout does not become the content view itself; the drawer root does, and
        // the requested layout is inflated into content_frame.
        val drawerRoot = View.inflate(this, R.layout.activity_navigation_drawer, null) as DrawerLayout


        delegate.setContentView(drawerRoot)

        val frameLayout = findViewById<View>(R.id.root_view).findViewById<FrameLayout>(R.id.content_frame)
        layoutInflater.inflate(layoutResID, frameLayout, true)

        val toolbar = findViewById<View>(R.id.root_view).findViewById<MaterialToolbar>(R.id.default_toolbar)
        this.toolbar = toolbar
        tablayout = findViewById<View>(R.id.root_view).findViewById(R.id.tab_layout)

        setSupportActionBar(this.toolbar)

        // The listener returns whatever the view itself consumed, so default inset handling is
        // unchanged; it only records the system window insets into insets.
        frameLayout.setOnApplyWindowInsetsListener { v, insets ->
            val consumed = v.onApplyWindowInsets(insets)

            this.insets = Rect(insets.systemWindowInsetLeft, insets.systemWindowInsetTop, insets.systemWindowInsetRight, insets.systemWindowInsetBottom)
            consumed
        }
    }

    override fun setSupportActionBar(toolbar: Toolbar?) {
        super.setSupportActionBar(toolbar)
        // Every toolbar installed passes through here, so its icon follows the current global
        // highlight flag.
        setToolbarHighlight(FrameworkConstants.highlightMenuIcon)
    }


    /**
     * Each call replaces the icon, the content description and the click listener; a click toggles
     * the start drawer.
     */
    fun setToolbarHighlight(highlight: Boolean = true) {
        toolbar?.let {
            it.navigationIcon = NavigationDrawerUtils.getMenuIcon(this@NavigationDrawerBaseActivity, R.attr.text_primary_primary, highlight)
            it.setNavigationContentDescription(R.string.content_description_navigation_menu)
            it.setNavigationOnClickListener {
                if (findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.START)) {
                    closeDrawer()
                } else {
                    openDrawer()
                }
            }
        }
    }

    private fun setNavigationDrawerWidth() {
        val metrics = resources.displayMetrics
        val tv = TypedValue()
        theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)
        val maxWidth = resources.getDimensionPixelSize(R.dimen.navigation_drawer_max_width)
        // Example: a 1080 px screen with a 168 px action bar size and a 960 px maximum gives
        // min(960, 912) = 912 px.
        val minWidth = metrics.widthPixels - resources.getDimensionPixelSize(tv.resourceId)

        val drawer = findViewById<LinearLayout>(R.id.drawer_linear_layout)
        val params = drawer.layoutParams
        params.width = minOf(maxWidth, minWidth)
        findViewById<LinearLayout>(R.id.drawer_linear_layout).layoutParams = params
    }

    fun openDrawer() {
        findViewById<DrawerLayout>(R.id.drawer).openDrawer(Gravity.START)
    }

    /**
     * Closing the drawer rechecks the logout prompt, so a pending prompt appears as soon as the
     * drawer shuts.
     */
    override fun closeDrawer() {
        findViewById<DrawerLayout>(R.id.drawer).closeDrawer(Gravity.START)
        checkLogoutPrompt()
    }
}

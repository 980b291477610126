/*
 * Shows the about items in a vertical list and reloads them from the app component when the screen
 * resumes and shortly after an item is clicked. Each reload passes the same items to the
 * application first and then to the adapter.
 */
package com.fensanix.features.about.ui.activity

import android.os.Bundle
import android.os.Handler

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fensanix.R
import com.fensanix.di.appComponent
import com.fensanix.features.about.ui.adapter.AboutAdapter
import com.fensanix.framework.BaseFrameworkApplication
import com.fensanix.framework.ui.navigationdrawer.activity.NavigationDrawerBaseActivity
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.framework.util.T
import com.fensanix.framework.util.removeAllItemDecorations
import com.fensanix.framework.view.divider.SomeDividerItemDecoration

class AboutActivity : NavigationDrawerBaseActivity(), AboutAdapter.Listener {

    /**
     * Set in onCreate, so refreshItems must not run before it or this throws.
     */
    private lateinit var adapter: AboutAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        setToolbarHighlight(false)

        adapter = AboutAdapter(this)
        findViewById<RecyclerView>(R.id.about_list).adapter = adapter
        findViewById<RecyclerView>(R.id.about_list).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.about_list).removeAllItemDecorations()
        findViewById<RecyclerView>(R.id.about_list).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Both decorations get a predicate that returns true for every argument; the second one
        // differs only in drawing the top-shadow drawable.
        findViewById<RecyclerView>(R.id.about_list).addItemDecoration(SomeDividerItemDecoration(this, DividerItemDecoration.VERTICAL, showDivider = { _, _, _ -> true }))
        findViewById<RecyclerView>(R.id.about_list).addItemDecoration(SomeDividerItemDecoration(this, DividerItemDecoration.VERTICAL, showDivider = { _, _, _ -> true }, dividerDrawable = R.drawable.list_shadow_top_separator))
    }

    override fun onResume() {
        super.onResume()
        // Reloading here picks up changes made while another screen was in front.
        refreshItems()
    }

    override fun showSnackbar(positive: Boolean, snackbarText: String) {
        SnackbarUtils.queueSnackbar(snackbar, snackbarText, positive.T(1) ?: 2)
    }

    override fun itemClicked() {
        // Refresh the list shortly after an item has been clicked
        Handler().postDelayed({ refreshItems() }, 200)
    }

    fun refreshItems() {
        val items = appComponent().aboutItems()
        (application as? BaseFrameworkApplication)?.setupAboutItems(items)
        adapter.items = items
    }
}

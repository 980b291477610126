/*
 * Shows the list of app releases. onCreate injects the dependencies, sets up the RecyclerView and
 * asks ReleaseHelper for notes. ReleaseHelper.process then turns those notes into adapter items.
 * onPause stores the first item as the last release seen and sets the flag that highlights the
 * menu icon.
 */
package com.fensanix.features.whatsnew.ui.activity

import android.os.Bundle

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.fensanix.R
import com.fensanix.di.appComponent
import com.fensanix.features.whatsnew.api.helper.ReleaseHelper
import com.fensanix.features.whatsnew.ui.adapter.ReleasesAdapter
import com.fensanix.features.whatsnew.utils.WhatsNewPreferences
import com.fensanix.framework.di.FrameworkConstants
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.isReady
import com.fensanix.framework.util.tracking.Tracker

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_whats_new.*

class ReleasesActivity : BaseActivity() {

    @Inject
    internal lateinit var preferences: WhatsNewPreferences

    @Inject
    internal lateinit var releaseHelper: ReleaseHelper

    // The adapter is lazy so that preferences is read only after injection in onCreate. It is
    // built with the release the user last saw before this visit.
    private val adapter: ReleasesAdapter by lazy {
        ReleasesAdapter(getString(R.string.app_name), preferences.lastReleaseSeen())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent().whatsNewComponent().inject(this)

        setContentView(R.layout.activity_whats_new)

        displayUp = true

        releases.adapter = adapter
        releases.itemAnimator = DefaultItemAnimator()
        releases.layoutManager = LinearLayoutManager(this)
        releases.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        // Results are only shown while the activity is still usable.
        releaseHelper.getReleaseNotes(
                { list -> synchronized(this) { if (isReady()) runOnUiThread { adapter.items = ReleaseHelper.process(getString(R.string.app_name), list) } } },
                { _, _ -> synchronized(this) { if (isReady()) runOnUiThread { adapter.items = ReleaseHelper.process(getString(R.string.app_name), arrayListOf()) } } }
        )
    }

    override fun onResume() {
        super.onResume()

        Tracker.currentPage(this)
    }

    override fun onPause() {
        super.onPause()

        adapter.items.firstOrNull()?.let {
            preferences.recordLastReleaseSeen(it)

            // lastReleaseSeen is read after recordLastReleaseSeen has run, so the date is compared
            // with the value just recorded.
            FrameworkConstants.highlightMenuIcon = it.date.isAfter(preferences.lastReleaseSeen())
        }
    }
}

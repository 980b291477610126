/*
 * Shows the upcoming departures for one stop on a watch and reloads them on a countdown. onCreate
 * takes the Stop, sets up the loading, normal and error views, and calls loadData. A successful
 * load fills the adapter, sets timer_progress to 2000 and starts timerRunnable, which lowers it by
 * 10 every 100 ms and calls loadData again when it runs out. onPause and onResume toggle
 * timerCancelled so the countdown waits while the screen is hidden, and onDestroy removes the
 * pending runnable.
 */
package com.fensanix.features.watch.ui.activity

import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.graphics.drawable.AnimationDrawable
import android.support.wearable.activity.WearableActivity
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.fensanix.api.Stop
import com.fensanix.api.StopVisit
import com.fensanix.api.helper.StopsHelper
import com.fensanix.features.watch.api.helper.WatchConnectionHelper
import com.fensanix.features.watch.ui.adapter.StopVisitsAdapter
import com.fensanix.framework.util.ViewStateDelegate
import com.fensanix.framework.util.isReady
import com.fensanix.framework.util.viewState
import com.fensanix.framework.util.tracking.Tracker
import com.fensanix.moose.R
import com.fensanix.moose.di.mooseComponent
import kotlinx.android.synthetic.main.wearable_activity_stop_departures.*

import javax.inject.Inject

class StopDeparturesWearableActivity : WearableActivity() {
    @Inject lateinit var stopsHelper: StopsHelper

    /**
     * While true, the runnable does not count down but reposts itself every 500 ms, so the
     * countdown picks up where it stopped once the flag is cleared.
     */
    private var timerCancelled = false

    private lateinit var stop: Stop
    private val helper by lazy { WatchConnectionHelper(this) }
    private var stopVisits: ArrayList<StopVisit> = arrayListOf()
    private val adapter = StopVisitsAdapter()
    private val stateDelegate by lazy { ViewStateDelegate(this) }
    private val handler = Handler()
    /**
     * Counting from 2000, each tick lowers the value by 10 until the value would reach 0. That is
     * about 200 ticks of 100 ms, so roughly 20 seconds pass before the reload.
     */
    private val timerRunnable = object : Runnable {
        override fun run() {
            if (timerCancelled) {
                handler.postDelayed(this, 500)
                return
            }

            // Returns without reposting, so the countdown stays stopped until populateVisits posts
            // the runnable again.
            if (!isReady()) return

            val i = timer_progress.progress - 10
            if (i > 0) {
                timer_progress.progress = i
                handler.postDelayed(this, 100)
            } else {
                // Nothing is reposted here, so only a successful load restarts the countdown.
                loadData()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mooseComponent().watchComponent().inject(this)

        setContentView(R.layout.wearable_activity_stop_departures)
        // The "stop" extra supplies the stop, and a Stop under the same key in the saved state
        // takes its place.
        intent.extras?.let {
            stop = it.getParcelable<Parcelable>("stop") as Stop
        }

        savedInstanceState?.let {
            (it.getParcelable<Parcelable>("stop") as? Stop)?.let { saved -> stop = saved }
        }

        // With no stop from either source there is nothing to show, so the activity closes.
        if (this::stop.isInitialized) {
            setAmbientEnabled()

            // 4 = progress, 1 = content, 2 = error
            stateDelegate.states[ViewStateDelegate.STATE_LOADING] = viewState {
                views = arrayListOf<View>(progress)
            }
            stateDelegate.states[ViewStateDelegate.STATE_NORMAL] = viewState {
                views = arrayListOf<View>(recycler, stop_name, timer_progress)
            }
            stateDelegate.states[ViewStateDelegate.STATE_ERROR] = viewState {
                views = arrayListOf<View>(error, retry)
            }

            // Stays in the loading view until one of loadData's callbacks changes the state.
            stateDelegate.state = ViewStateDelegate.STATE_LOADING

            stop_name.text = stop.commonName
            recycler.adapter = adapter

            recycler.apply {
                clipToPadding = true
                layoutManager = LinearLayoutManager(context)
            }

            // Restarts the live icon animations of the visible rows whenever a row is attached
            recycler.addOnChildAttachStateChangeListener(object: androidx.recyclerview.widget.RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {
                    for (i in 0..recycler.layoutManager!!.childCount) {
                        recycler.layoutManager!!.getChildAt(i)?.apply {
                            findViewById<ImageView?>(R.id.live_icon)?.let {
                                // Stopping each icon and resetting it to frame 0 before starting
                                // it makes every visible row's animation begin again from its
                                // first frame.
                                if (it.drawable is AnimationDrawable) {
                                    (it.drawable as AnimationDrawable).stop()
                                    (it.drawable as AnimationDrawable).selectDrawable(0);
                                    (it.drawable as AnimationDrawable).start()
                                }
                            }
                        }
                    }
                }
                override fun onChildViewDetachedFromWindow(view: View) {}
            })

            loadData()
        } else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Lets a countdown that was waiting in the 500 ms loop continue.
        timerCancelled = false
        Tracker.currentPage(this)
    }

    override fun onPause() {
        super.onPause()
        timerCancelled = true
    }

    private fun loadData() {
        // The visits are requested for this stop's atcoCode. A missing embeds list is treated as
        // empty, the two-argument failure shows the stop-visits error and the last callback shows
        // the network error.
        stopsHelper.getStopVisits(
            "network/stops/${stop.atcoCode}/visits",
            {
                populateVisits(it.embeds?.visits ?: arrayListOf())
            },
            { _, _ ->
                setError(getString(R.string.stop_visits_error))
            },
            {
                setError(getString(R.string.network_error))
            })
    }

    private fun populateVisits(visits: ArrayList<StopVisit>) {
        stateDelegate.state = ViewStateDelegate.STATE_NORMAL
        adapter.visits = visits
        timer_progress.progress = 2000
        timerCancelled = false
        // Starts the countdown for the next automatic reload.
        handler.post(timerRunnable)
        // With no visits the normal view stays up, but the error text shows the no-departures
        // message and the retry button is hidden.
        if(visits.isEmpty()){
            error.visibility = View.VISIBLE
            error.setText(R.string.wearable_no_departures_available)
            retry.visibility = View.GONE
        }
    }

    /**
     * Does not restart the countdown, so after a failed load only the retry button triggers
     * another loadData.
     */
    fun setError(errorStr: String) {
        stateDelegate.state = ViewStateDelegate.STATE_ERROR

        error.text = errorStr
        retry.setText(R.string.generic_retry)
        retry.setOnClickListener {
            loadData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        timerCancelled = true
        // Removes any pending tick so the runnable cannot touch the views after the activity is
        // destroyed.
        handler.removeCallbacks(timerRunnable)
        stateDelegate.disconnect()
    }
}

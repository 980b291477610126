/*
 * Shows a line journey's stop visits in a RecyclerView and keeps the list in step with events
 * published on RxBus. onActivityCreated subscribes one handler per event type, then registers an
 * empty view and the list with a ViewStateDelegate. Each handler is wrapped by readyRun and
 * updates the adapter's journey or selected visit. Journey retrieval and map selection also scroll
 * the list to the selected stop, or to the starting stop when nothing is selected.
 */
package com.fensanix.features.linejourney.ui.fragment

import android.os.Bundle
import android.widget.FrameLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.features.linejourney.api.JourneyRetrievedEvent
import com.fensanix.features.linejourney.api.ListStopVisitSelectedEvent
import com.fensanix.features.linejourney.api.MapStopVisitSelectedEvent
import com.fensanix.features.linejourney.api.MapStopVisitSelectionRemovedEvent
import com.fensanix.features.linejourney.api.RefreshEvent
import com.fensanix.features.linejourney.ui.adapter.LineJourneyListAdapter
import com.fensanix.framework.ui.BaseFragment
import com.fensanix.framework.util.RxBus
import com.fensanix.framework.util.ViewStateDelegate
import com.fensanix.framework.util.readyRun
import com.fensanix.moose.R

class LineJourneyListFragment : BaseFragment() {

    override fun bindView() = R.layout.fragment_journey_list

    /**
     * Created lazily because requireContext only works once the fragment is attached.
     */
    private val viewState by lazy { ViewStateDelegate(requireContext()) }

    private val adapter = LineJourneyListAdapter()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        subscribe(RxBus.publisher.ofType(JourneyRetrievedEvent::class.java)
                .subscribe({ journeyRetrieved(it) }, { it.printStackTrace() }))

        subscribe(RxBus.publisher.ofType(RefreshEvent::class.java)
                .subscribe({ refresh(it) }, { it.printStackTrace() }))

        subscribe(RxBus.publisher.ofType(MapStopVisitSelectionRemovedEvent::class.java)
                .subscribe({ stopVisitSelectionRemoved(it) }, { it.printStackTrace() }))

        subscribe(RxBus.publisher.ofType(MapStopVisitSelectedEvent::class.java)
                .subscribe({ mapStopSelected(it) }, { it.printStackTrace() }))

        subscribe(RxBus.publisher.ofType(ListStopVisitSelectedEvent::class.java)
                .subscribe({ listStopSelected(it) }, { it.printStackTrace() }))

        // The empty view is tied to the empty state through a query that is true while the adapter
        // has no items; view!! relies on the fragment view already existing here.
        view!!.findViewById<FrameLayout>(R.id.empty_view).also { view ->
            viewState.addViewStateViewsWithQuery(ViewStateDelegate.STATE_EMPTY, arrayListOf(view)) { adapter.itemCount == 0 }
        }

        // The list is tied to the normal state with no query attached.
        view!!.findViewById<RecyclerView>(R.id.visits).also { view ->
            viewState.addViewStateViewsWithQuery(ViewStateDelegate.STATE_NORMAL, arrayListOf(view))
            view.adapter = adapter
            view.itemAnimator = DefaultItemAnimator()
            view.layoutManager = LinearLayoutManager(requireContext())
        }
    }

    private val journeyRetrieved = readyRun { event: JourneyRetrievedEvent ->
        adapter.journey = event.pinnedJourney
        // Runs after the new journey is set, so the empty-state query reads the new item count.
        viewState.setState()
        scrollToSelectedStop()
    }

    private val refresh = readyRun { _: RefreshEvent -> adapter.notifyDataSetChanged() }

    private val stopVisitSelectionRemoved = readyRun { _: MapStopVisitSelectionRemovedEvent -> adapter.selectedVisit = null }

    private val mapStopSelected = readyRun { event: MapStopVisitSelectedEvent ->
        adapter.selectedVisit = event.visit
        scrollToSelectedStop()
    }

    /**
     * Unlike map selection, this only updates the highlight and does not scroll the list.
     */
    private val listStopSelected = readyRun { event: ListStopVisitSelectedEvent ->
        adapter.selectedVisit = event.visit
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the delegate along with the fragment.
        viewState.disconnect()
    }

    fun scrollToSelectedStop() {
        view!!.findViewById<RecyclerView>(R.id.visits).also {
            // Positions are read inside the delayed runnable, so they reflect the adapter 250 ms
            // after the call.
            it.postDelayed({
                var selection = adapter.getSelectedVisitPosition()
                // Fall back to the starting stop when nothing is selected
                if (selection == -1)
                    selection = adapter.getStartingStopPosition()
                // For example, no selection (-1) with starting stop 3 scrolls to 3, while -1 for
                // both leaves the list where it is.
                if (selection > -1) {
                    (it.layoutManager as LinearLayoutManager).scrollToPosition(selection)
                }
            }, 250)
        }
    }

}

/*
 * Shows a bus stop's street, locality and atco in a map's bottom sheet. newInstance stores the
 * stop, sheet, map and marker, and defers connect until the base class runs runOnAttach. connect
 * sizes the sheet to its content and pads it for the activity's bottom inset, then initialise
 * centres on the marker and fills the text. With no stop, the window dismisses itself instead.
 */
package com.fensanix.features.explore.ui.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fensanix.api.BusStop
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.moose.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

class BusStopModalWindowFragment() : ModalWindowFragment() {

    var stop: BusStop? = null
    var selectedMarker: Marker? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.info_bus_stop_modal, container, false)

    override fun connect(bottomSheet: View, map: GoogleMap) {
        super.connect(bottomSheet, map)

        // With no stop there is nothing to show, so dismiss hides the sheet, and the base callback
        // removes the fragment on the hidden state.
        if (this.stop == null) {
            this.dismiss()
            return
        }

        behavior.isFitToContents = true
        val lp = bottomSheet.layoutParams as ViewGroup.LayoutParams
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        bottomSheet.layoutParams = lp

        if (activity is BaseActivity) {
            // The activity's bottom inset, or 0 when none is recorded, keeps the text above the
            // system bar.
            val bottomPadding = (activity as? BaseActivity)?.insets?.bottom ?: 0
            val view = requireView()
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottomPadding)
        }

        this.initialise()
    }

    fun initialise() {
        // The mapCenter setter clears any remembered dismiss target, so the camera moves to the
        // marker; with no marker it stays unmoved.
        mapCenter = selectedMarker?.position
        this.populateUi()
    }

    private fun populateUi() {
        val stop = this.stop ?: return

        (view!!.findViewById<TextView>(R.id.name)).text = stop.naptan_street ?: ""
        (view!!.findViewById<TextView>(R.id.locality)).text = stop.locality_name ?: ""
        (view!!.findViewById<TextView>(R.id.atco)).text = stop.atco ?: ""

        // Posted so the expansion and camera move run after layout has measured the new text.
        this.bottomSheet.post {
            behavior.state = defaultExpand
            bottomSheet.requestLayout()
            adjustMapPadding()
        }
    }

    companion object {
        fun newInstance(stop: BusStop, bottomSheet: View, map: GoogleMap, selectedMarker: Marker? = null): BusStopModalWindowFragment {
            val fragment = BusStopModalWindowFragment().also {
                it.stop = stop
                it.bottomSheet = bottomSheet
                it.map = map
                it.selectedMarker = selectedMarker
            }

            // connect calls requireView, so it must wait until onActivityCreated.
            fragment.runOnAttach = { fragment.connect(bottomSheet, map) }

            return fragment
        }
    }
}

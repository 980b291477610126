/*
 * Base for fragments that show content in a map's bottom sheet and keep the camera in step with
 * it. connect binds the map and sheet and registers a state callback. On drag, collapse or hide,
 * that callback marks the window as dismissing and remembers the camera target; on hide it removes
 * the fragment. adjustMapPadding animates to the remembered target, or else mapCenter, raising
 * zoom to 17 while not dismissing. onDestroy unregisters the callback and runs destroyCallback.
 */
package com.fensanix.features.explore.ui.info

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.fensanix.framework.util.isReady
import com.fensanix.moose.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior

open class ModalWindowFragment() : Fragment() {
    lateinit var bottomSheet: View
    var destroyCallback: () -> Unit = {}
    protected var ignoreZoom = false
    lateinit var behavior: BottomSheetBehavior<View>
    protected var isDismissing = false

    open var defaultExpand = BottomSheetBehavior.STATE_EXPANDED
    protected var mapCenter: LatLng? = null
        set(value) {
            // A new centre discards the target remembered at dismissal, so later camera moves
            // follow the new centre.
            field = value
            _tempMapCenter = null
        }
    /**
     * Set by factories for setup that needs the view and activity. It runs once in
     * onActivityCreated and is then cleared.
     */
    protected var runOnAttach: (() -> Unit)? = null
    /**
     * Camera target captured when dismissal starts. It takes precedence over mapCenter, so the
     * camera holds still while the sheet closes.
     */
    private var _tempMapCenter: LatLng? = null
    lateinit var map: GoogleMap

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        runOnAttach?.let {
            it()
            runOnAttach = null
        }
    }

    open fun saveState(out: Bundle?) {
        // Override this to save state
    }

    open fun restoreState(savedInstanceState: Bundle?) {
        // Override this to restore state
    }

    open fun connect(bottomSheet: View, map: GoogleMap) {
        this.map = map
        this.bottomSheet = bottomSheet

        this.behavior = BottomSheetBehavior.from(bottomSheet)
        this.behavior.isHideable = true
        this.behavior.isFitToContents = true
        // defaultExpand is open, so subclasses can choose the initial state.
        this.behavior.state = defaultExpand
        this.behavior.addBottomSheetCallback(bottomSheetCallback)
    }

    /**
     * Both fields are set only by connect, so this is false until connect has run.
     */
    fun isViewInitialised(): Boolean = ::bottomSheet.isInitialized && ::map.isInitialized

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundResource(R.drawable.bottom_sheet_background)
    }

    /**
     * The target is captured before hiding, so adjustMapPadding calls made during the hide keep
     * the camera where it is.
     */
    fun dismiss() {
        this.isDismissing = true
        if (::map.isInitialized)
            this._tempMapCenter = this.map.cameraPosition.target

        if (::bottomSheet.isInitialized) {
            with(BottomSheetBehavior.from(this.bottomSheet)) {
                this.isHideable = true
                this.state = BottomSheetBehavior.STATE_HIDDEN
            }
        }
    }

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // These states mean the sheet is leaving. In this class, isDismissing and ignoreZoom
            // are never reset once set.
            if (newState == BottomSheetBehavior.STATE_DRAGGING || newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                this@ModalWindowFragment.isDismissing = true
                this@ModalWindowFragment.ignoreZoom = true

                if (::map.isInitialized)
                    _tempMapCenter = map.cameraPosition.target
            }

            when (behavior.state) {
                BottomSheetBehavior.STATE_COLLAPSED -> { /* Do nothing */ }

                BottomSheetBehavior.STATE_EXPANDED -> adjustMapPadding()

                BottomSheetBehavior.STATE_HALF_EXPANDED -> adjustMapPadding()

                BottomSheetBehavior.STATE_HIDDEN -> {
                    this@ModalWindowFragment.mapCenter = null

                    // Remove this fragment once the host activity is ready
                    val hostActivity: Activity? = activity
                    if (hostActivity != null) {
                        // The readiness check and the posting happen under the activity's lock.
                        // commitAllowingStateLoss lets removal proceed even after the activity has
                        // saved its state.
                        synchronized(hostActivity) {
                            if (hostActivity.isReady())
                                hostActivity.runOnUiThread {
                                    activity!!.supportFragmentManager.beginTransaction().remove(this@ModalWindowFragment).commitAllowingStateLoss()
                                }
                        }
                    }
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // The camera follows the sheet only while it is moving.
            if (behavior.state == BottomSheetBehavior.STATE_DRAGGING || behavior.state == BottomSheetBehavior.STATE_SETTLING)
                adjustMapPadding()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // behavior is lateinit and set only in connect, so it is absent if the fragment never
        // connected.
        if (::behavior.isInitialized)
            this.behavior.removeBottomSheetCallback(this.bottomSheetCallback)

        this.mapCenter = null
        this.destroyCallback()
        this.runOnAttach = null
    }

    open fun adjustMapPadding() {
        // For example, a camera at zoom 14 with the sheet open animates to zoom 17 over 30 ms. At
        // zoom 18, or once dismissing, the current zoom is kept.
        if (::map.isInitialized && (this._tempMapCenter ?: mapCenter) != null) {
            val zoom = if (map.cameraPosition.zoom < 17f && !this.isDismissing && !this.ignoreZoom) 17f else map.cameraPosition.zoom

            val builder = CameraPosition.Builder()
                .target(this._tempMapCenter ?: mapCenter)
                .zoom(zoom)
            val cameraPosition = builder.build()

            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 30, null)
        }
    }
}

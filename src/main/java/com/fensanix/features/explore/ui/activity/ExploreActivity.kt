/*
 * Shows a map screen whose behaviour is split across pluggable map overlays and banners, with a
 * search bar, a location button and a bottom sheet layered over it. onCreate wires window insets
 * and GPS, then loadMap connects the map. Once the map is ready, loadMap registers the map
 * listeners and connects every overlay. From then on each marker, click, long-press and camera
 * event is fanned out to the overlays sorted by their order, and banners are re-chosen after most
 * of them. Search results come back through onActivityResult and are routed to the matching
 * overlay, while any reassignment of windowPadding or mapPadding recomputes the map's padding.
 */
package com.fensanix.features.explore.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import com.fensanix.api.preference.PromptsPreferences
import com.fensanix.config.ConfigLoader
import com.fensanix.features.disruptions.api.repository.DisruptionsRepository
import com.fensanix.features.explore.di.ExploreBanners
import com.fensanix.features.explore.di.exploreComponent
import com.fensanix.features.explore.ui.banners.MapBanner
import com.fensanix.features.explore.ui.info.ModalWindowFragment
import com.fensanix.features.explore.ui.overlays.ActiveTravelMapOverlay
import com.fensanix.features.explore.ui.overlays.BikeShareMapOverlay
import com.fensanix.features.explore.ui.overlays.LiveVehiclesMapOverlay
import com.fensanix.features.explore.ui.overlays.MapOverlay
import com.fensanix.features.explore.ui.overlays.SearchMapOverlay
import com.fensanix.features.explore.ui.overlays.StopsMapOverlay
import com.fensanix.features.search.api.SearchResult
import com.fensanix.features.search.ui.activity.SearchActivity
import com.fensanix.framework.di.FrameworkConstants
import com.fensanix.framework.ui.navigationdrawer.activity.NavigationDrawerBaseActivity
import com.fensanix.framework.util.MapUtils
import com.fensanix.framework.util.NavigationDrawerUtils
import com.fensanix.framework.util.addSystemWindowInsetToMargin
import com.fensanix.framework.util.animate
import com.fensanix.framework.util.asColorStateList
import com.fensanix.framework.util.asLatLng
import com.fensanix.framework.util.clamp
import com.fensanix.framework.util.dip
import com.fensanix.framework.util.latLng
import com.fensanix.framework.util.getParentView
import com.fensanix.framework.util.getVectorDrawable
import com.fensanix.framework.util.inflate
import com.fensanix.framework.util.resolveColor
import com.fensanix.framework.util.setImageResource
import com.fensanix.framework.util.visibleBounds
import com.fensanix.framework.util.zoomTo
import com.fensanix.framework.util.helper.GpsHelper
import com.fensanix.framework.util.helper.MapHelper
import com.fensanix.framework.util.tracking.Tracker
import com.fensanix.moose.R
import com.fensanix.moose.di.MooseConstants
import com.fensanix.moose.ui.dialog.GpsDialog
import com.fensanix.moose.util.MooseMapUtils
import com.fensanix.moose.util.MooseTracker
import com.fensanix.moose.util.ServicesUtils
import com.google.android.flexbox.FlexboxLayout
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import javax.inject.Inject
import net.callumtaylor.geojson.Point
import kotlin.math.roundToInt

/**
 * Lifecycle callbacks forward to overlays and banners in ascending order. sortedBy is stable, so
 * overlays with equal order keep their list position. The class and setupSearchbar are both open,
 * so a subclass can replace the search bar behaviour.
 */
open class ExploreActivity : NavigationDrawerBaseActivity() {

    companion object {
        /**
         * onActivityResult only acts when this code comes back together with RESULT_OK.
         */
        const val REQUEST_CODE_SEARCH = 1
        /**
         * Starting zoom handed to MapUtils.initialiseMapFragment in loadMap; being a var, it can
         * be changed for maps created afterwards. The zoom after a permission grant uses 17f
         * instead.
         */
        var INITIAL_ZOOM = 17f
        var activityClass: Class<out Activity> = ExploreActivity::class.java
    }

    @Inject
    lateinit var disruptionsRepository: DisruptionsRepository
    /**
     * Injected for every instance, but only added to overlays inside initialiseLiveBusesOverlay
     * when MooseConstants.exploreLiveBuses is set.
     */
    @Inject
    lateinit var liveVehiclesMapOverlay: LiveVehiclesMapOverlay
    /**
     * Banner set bound by the ExploreBanners qualifier. It is connected to the map on each resume,
     * disconnected in onDestroy, and shown or cleared by bannersDisplay.
     */
    @Inject
    @ExploreBanners
    lateinit var banners: ArrayList<MapBanner>
    /**
     * Remembers whether the GPS tooltip was dismissed. refreshTooltips reads it, and it is written
     * when the tooltip is dismissed or permission is denied.
     */
    @Inject
    internal lateinit var promptsPreferences: PromptsPreferences

    /**
     * order sets the dispatch sequence for every event in this class, while zIndex is a separate
     * value given to each overlay. With both optional overlays added, the sequence is ActiveTravel
     * (0), Search (1), BikeShare (1), Stops (2), LiveVehicles (2). Ties fall that way because
     * initialiseLiveBusesOverlay appends before initialiseBikeShareOverlay.
     */
    internal var overlays: ArrayList<MapOverlay> = arrayListOf<MapOverlay>().apply {
        add(ActiveTravelMapOverlay().apply {
            order = 0
            zIndex = 10f
        })
        add(StopsMapOverlay().apply {
            order = 2
            zIndex = 30f
        })
        add(SearchMapOverlay().apply {
            order = 1
            zIndex = 40f
        })
    }

    /**
     * Every map access in this class goes through this helper, either as a block passed to map { }
     * or through the nullable map().
     */
    val mapHelper = MapHelper()
    private var mapFragment: SupportMapFragment? = null

    /**
     * Holds the system bar insets captured by the inset listener in onCreate; only top and bottom
     * are set. Assigning mapPadding to itself runs that setter, so the map padding is recomputed
     * with the new insets.
     */
    private var windowPadding = Rect()
        private set(value) {
            field = value
            mapPadding = mapPadding
        }
    /**
     * Space taken by the on-screen controls and the bottom sheet. Callers mutate the Rect inside
     * apply and then reassign it, because only the reassignment runs this setter. Left and right
     * are fixed at 6dp, top and bottom take the larger of inset and control size, and bottom is
     * never under 6dp. Example at density 3: a 48px window bottom with mapPadding.bottom 0 gives
     * max(18, max(48, 0)) = 48px.
     */
    private var mapPadding = Rect()
        private set(value) {
            field = value
            mapHelper.map {
                it.setPadding(
                        6.dip(this),
                        Math.max(windowPadding.top, mapPadding.top),
                        6.dip(this),
                        Math.max(6.dip(this), Math.max(windowPadding.bottom, mapPadding.bottom))
                )
            }
        }

    /**
     * These toggle views are found inside toggle_container by the initialise methods. They stay
     * null when the matching overlay is not enabled, and liveOverlayToggle then updates nothing.
     */
    private var liveBusesToggle: View? = null
    private var liveBusesSettings: View? = null
    private var bikeShareToggle: View? = null

    internal val gpsHelper = GpsHelper()
    /**
     * Latest GPS fix known to the activity, written by every location callback and by the
     * permission path. onSaveInstanceState prefers it over the camera centre.
     */
    internal var initialLocation: LatLng? = null
    /**
     * Time of that fix in milliseconds, compared with loadMap's start timestamp.
     */
    private var initialLocationTime: Long = 0
    /**
     * Set by a long press on the location button and never cleared by this class.
     * refreshGpsListener passes its negation to gpsHelper.connect and greys the icon while it is
     * true.
     */
    internal var disabledTracking = false
    /**
     * True once the camera has been placed on the user's position. It is saved across recreation
     * so that onRestoreInstanceState does not move the camera back to the saved centre.
     */
    internal var zoomedToUser = false
    /**
     * Set by every camera move and cleared just before the location request that follows a
     * permission grant. A fix is therefore only zoomed to if the camera has not moved since.
     */
    internal var mapInteracted: Boolean = false
    /**
     * Last camera bearing, refreshed on camera move and idle and passed to every overlay.
     */
    private var mapBearing = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.exploreComponent().inject(this)
        this.setContentView(R.layout.activity_explore2)

        // Records the top and bottom system insets, which also recomputes map padding. It then
        // turns them into padding on the top and bottom control containers so they sit inside the
        // system bars, and returns the insets after the view has applied them itself.
        findViewById<View>(R.id.drawer_linear_layout).setOnApplyWindowInsetsListener { v, insets ->
            val i = v.onApplyWindowInsets(insets)
            windowPadding = Rect(0, insets.systemWindowInsetTop, 0, insets.systemWindowInsetBottom)
            findViewById<FrameLayout>(R.id.top_container).setPadding(
                    findViewById<FrameLayout>(R.id.top_container).paddingLeft,
                    windowPadding.top,
                    findViewById<FrameLayout>(R.id.top_container).paddingRight,
                    findViewById<FrameLayout>(R.id.top_container).paddingBottom
            )
            findViewById<LinearLayout>(R.id.bottom_container).setPadding(
                    findViewById<LinearLayout>(R.id.bottom_container).paddingLeft,
                    findViewById<LinearLayout>(R.id.bottom_container).paddingTop,
                    findViewById<LinearLayout>(R.id.bottom_container).paddingRight,
                    windowPadding.bottom
            )
            i
        }
        findViewById<FloatingActionButton>(R.id.current_location).addSystemWindowInsetToMargin(applyBottom = true)
        supportActionBar?.hide()
        this.findViewById<ImageView>(R.id.menu_icon).setOnClickListener {
            openDrawer()
        }

        // This first GPS connection only records the fix and its time; if it has fired by the time
        // loadMap runs, the map starts on that fix. refreshGpsListener connects again on every
        // resume with the full handling.
        this.gpsHelper.connect(this) { location, accuracy ->
            initialLocationTime = System.currentTimeMillis()
            initialLocation = location
        }

        // Only on a fresh start is the sheet made hideable and collapsed; after recreation its
        // state is left as it is.
        if (savedInstanceState == null) {
            val bottomSheetBehavior = BottomSheetBehavior.from(this.bottomSheet)
            bottomSheetBehavior.isHideable = true
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        loadMap()
        setupSearchbar()
        setupPaddingListeners()
    }

    /**
     * Removes any fragment restored into the bottom sheet container with commitAllowingStateLoss.
     * It then moves the camera to the saved centre unless the camera had already been placed on
     * the user.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        zoomedToUser = savedInstanceState.getBoolean("map_center_user", false)
        mapHelper.map {
            supportFragmentManager.findFragmentById(R.id.bottom_sheet)?.let {
                supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
            }
            if (savedInstanceState.containsKey("map_center") && !zoomedToUser) {
                val location = savedInstanceState.getParcelable<LatLng>("map_center")!!
                it.zoomTo(location, animate = false)
            }
        }
    }

    /**
     * Overlays save their own state first. The saved centre is the last GPS fix if one exists,
     * otherwise the clamped camera target, and it is only written when mapHelper.map() returns a
     * map.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        overlays.sortedBy { it.order }.forEach { it.saveInstanceState() }
        outState.putBoolean("map_center_user", zoomedToUser)
        mapHelper.map()?.let {
            val location = initialLocation ?: it.cameraPosition.target.clamp()
            outState.putParcelable("map_center", location)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * The first overlay in order whose onBackPressed returns true consumes the press. Later
     * overlays are not asked, and super.onBackPressed is not called.
     */
    override fun onBackPressed() {
        overlays.sortedBy { it.order }.forEach {
            if (it.onBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * onResume resumes the overlays again in the same order.
     */
    override fun onPause() {
        super.onPause()
        overlays.sortedBy { it.order }.forEach {
            it.pause()
        }
    }

    /**
     * Re-attaches the GPS callback and location button handlers and re-checks the tooltip, so the
     * icon tint and tooltip reflect the GPS status at resume time.
     */
    override fun onResume() {
        super.onResume()
        refreshGpsListener()
        refreshTooltips()
        Tracker.currentPage(this)

        this.findViewById<ImageView>(R.id.menu_icon).setImageDrawable(NavigationDrawerUtils.getMenuIcon(this, FrameworkConstants.highlightMenuIcon))
        overlays.sortedBy { it.order }.forEach {
            it.resume()
        }
        // Banners are connected to the map and this activity on each resume, then bannersDisplay
        // picks which ones show.
        mapHelper.map {
            banners.sortedBy { it.order }.forEach { banner ->
                banner.connect(it, this)
            }
            bannersDisplay()
        }
    }

    /**
     * Releases the map and GPS helpers, then disconnects every overlay and banner in order.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapHelper.disconnect()
        gpsHelper.disconnect()
        overlays.sortedBy { it.order }.forEach {
            it.disconnect()
        }
        banners.sortedBy { it.order }.forEach {
            it.disconnect()
        }
    }

    /**
     * Handles only a successful search, which returns either the user's own location or a
     * SearchResult to show on the map.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == REQUEST_CODE_SEARCH && resultCode == Activity.RESULT_OK) {
            mapHelper.map {
                // Choosing the user's location clears the search text and turns on the my-location
                // layer. It then zooms there and hides, then removes, whatever fragment sits in
                // the bottom sheet.
                if (intent != null && intent.getBooleanExtra("EXTRA_USER_LOCATION", false)) {
                    findViewById<EditText>(R.id.search_edit_text).text = null
                    findViewById<View>(R.id.clear_text_button).visibility = View.GONE

                    val location = intent.getParcelableExtra<LatLng>("EXTRA_LOCATION")
                    it.isMyLocationEnabled = true
                    it.zoomTo(location)
                    (supportFragmentManager.findFragmentById(R.id.bottom_sheet) as? ModalWindowFragment)?.behavior?.state = BottomSheetBehavior.STATE_HIDDEN
                    supportFragmentManager.findFragmentById(R.id.bottom_sheet)?.let { fragment ->
                        supportFragmentManager.beginTransaction().remove(fragment).commit()
                    }
                } else {
                    // A search result fills the search box with its name. A result carrying a stop
                    // is given the result's location and selected in the stops overlay; any other
                    // result goes to the search overlay. Either way the active travel overlay
                    // receives the location, which must be non-null because it is unwrapped with
                    // !!.
                    intent?.getParcelableExtra<SearchResult>("EXTRA_SEARCH_RESULE")?.let { searchResult ->
                        findViewById<EditText>(R.id.search_edit_text).setText(searchResult.commonName)
                        findViewById<View>(R.id.clear_text_button).visibility = View.VISIBLE
                        val location = searchResult.location!!.latLng

                        if (searchResult.stop != null) {
                            searchResult.stop?.location = searchResult.location
                            overlays.filterIsInstance<StopsMapOverlay>().firstOrNull()?.selectStop(searchResult.stop!!)
                        } else {
                            overlays.filterIsInstance<SearchMapOverlay>().firstOrNull()?.handleSearch(searchResult)
                        }
                        overlays.filterIsInstance<ActiveTravelMapOverlay>().firstOrNull()?.selectedLocation = location
                    }
                }
            }
        }
    }

    /**
     * Only request code 24 is handled, and the GPS tooltip fades out whatever the outcome.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 24) {
            findViewById<View>(R.id.include_tooltip_gps).post {
                val tooltipGps = findViewById<View>(R.id.include_tooltip_gps)!!
                tooltipGps.animate(R.anim.anim_fade_out) { view -> view.visibility = View.GONE }
            }

            // On denial a GpsDialog is shown and the tooltip is dismissed for good through
            // promptsPreferences.
            if (!gpsHelper.permissionResult(permissions, grantResults)) {
                GpsDialog(this).show()
                promptsPreferences.dismissExploreGpsTooltip()
            } else {
                // On grant, the last location is used only if it arrives within 3000 ms and the
                // camera has not moved since mapInteracted was cleared. Example: a fix after 1200
                // ms with no camera move zooms to it at 17 and sets zoomedToUser. A fix after 3500
                // ms, or after the user panned, is ignored.
                val requestTime = System.currentTimeMillis()
                mapInteracted = false
                refreshGpsListener()

                gpsHelper.getLastLocation { location ->
                    if (System.currentTimeMillis() - requestTime < 3000 && !mapInteracted) {
                        zoomedToUser = true
                        initialLocation = location
                        mapHelper.map()?.let { map ->
                            map.zoomTo(location, 17f)
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on every resume and re-installs everything tied to the location button: the GPS
     * callback, the long-press and click handlers, and the icon tint. Setting a listener replaces
     * the previous one, so repeated calls do not stack handlers.
     */
    private fun refreshGpsListener() {
        // Tints the location button by whether tracking is currently available (status 0 or 1)
        val updateIconStatus = {
            val status = gpsHelper.getStatus()
            val colour = if (!disabledTracking && (status == 0 || status == 1)) R.attr.text_base1_primary else R.attr.text_base1_tertiary
            this@ExploreActivity.findViewById<FloatingActionButton>(R.id.current_location).setImageResource(R.drawable.ic_gps_fixed, colour.resolveColor(this@ExploreActivity))
        }

        // Each fix records the location and time, tints the button as active and enables the
        // my-location layer. It then re-checks the tooltip, which is hidden unless the status is 3
        // or 4.
        gpsHelper.connect(this, !disabledTracking) { location, accuracy ->
            initialLocationTime = System.currentTimeMillis()
            initialLocation = location
            this@ExploreActivity.findViewById<FloatingActionButton>(R.id.current_location).setImageResource(R.drawable.ic_gps_fixed, R.attr.text_base1_primary.resolveColor(this@ExploreActivity))

            mapHelper.map { it.isMyLocationEnabled = true }
            refreshTooltips()
        }

        // A long press turns tracking off only while the status is 0 or 1. Otherwise it returns
        // false, so the press is not consumed.
        this.findViewById<FloatingActionButton>(R.id.current_location).setOnLongClickListener {
            if (listOf(0, 1).contains(gpsHelper.getStatus())) {
                mapHelper.map { it.isMyLocationEnabled = false }
                disabledTracking = true
                gpsHelper.stopListening()
                Toast.makeText(this@ExploreActivity, R.string.gps_disabled, Toast.LENGTH_SHORT).show()
                updateIconStatus()
                return@setOnLongClickListener true
            }

            return@setOnLongClickListener false
        }

        this.findViewById<FloatingActionButton>(R.id.current_location).setOnClickListener(GpsClickListener(this, RefreshGpsAction(this)))
        // The tint is set once now and again after a long press; location callbacks set the active
        // tint directly.
        updateIconStatus()
    }

    /**
     * Status 3 or 4 shows the GPS tooltip if the user has not dismissed it, and any other status
     * hides it. With status 3 or 4 and the tooltip already dismissed, nothing changes, so its
     * current visibility is kept.
     */
    internal fun refreshTooltips() {
        val tooltipGps = this.findViewById<View>(R.id.include_tooltip_gps)
        when (gpsHelper.getStatus()) {
            3, 4 ->
                if (promptsPreferences.shouldShowExploreGpsTooltip()) {
                    tooltipGps.post {
                        tooltipGps.visibility = View.VISIBLE
                        // The shake starts only when no animation is attached, so repeated resumes
                        // do not restart it.
                        if (tooltipGps.animation == null) {
                            tooltipGps.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_shake))
                        }
                    }
                    // Dismissing records the tap, stores the dismissal, refreshes the menu and
                    // fades the tooltip out.
                    tooltipGps.findViewById<MaterialButton>(R.id.dismiss).setOnClickListener {
                        MooseTracker.tappedGpsTooltipDismiss(this)
                        promptsPreferences.dismissExploreGpsTooltip()
                        refreshMenu()
                        tooltipGps.animate(R.anim.anim_fade_out) { view -> view.visibility = View.GONE }
                    }
                }
            else -> tooltipGps.post { tooltipGps.visibility = View.GONE }
        }
    }

    /**
     * Tapping the search frame logs the search and opens SearchActivity seeded with the current
     * text; the choice returns through onActivityResult with REQUEST_CODE_SEARCH. The frame is
     * enabled from mapHelper.loaded here, and later by the map-ready callback in loadMap.
     */
    open fun setupSearchbar() {
        this.findViewById<View>(R.id.search_frame).setOnClickListener {
            val intent = SearchActivity.getIntentWithSearchTerm(it.context, findViewById<EditText>(R.id.search_edit_text).text.toString())
            MooseTracker.performedSearch(it.context, findViewById<EditText>(R.id.search_edit_text).text.toString(), null, null)
            startActivityForResult(intent, REQUEST_CODE_SEARCH)
            this@ExploreActivity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out)
        }

        // Clearing empties the box and hides the button; onActivityResult shows the button again
        // when a result fills the box.
        findViewById<ImageView>(R.id.clear_text_button).setOnClickListener {
            findViewById<EditText>(R.id.search_edit_text).text = null
            findViewById<ImageView>(R.id.clear_text_button).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.clear_text_button).visibility = View.GONE
        this.findViewById<View>(R.id.search_frame).isEnabled = mapHelper.loaded
    }

    /**
     * Keeps mapPadding and the location button's bottom margin in step with the bottom sheet and
     * with the top and bottom control containers. Every update reassigns mapPadding so its setter
     * re-pads the map.
     */
    private fun setupPaddingListeners() {
        val bottomSheetBehavior = BottomSheetBehavior.from(this.bottomSheet)
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // slideOffset times the sheet height gives how far the sheet has risen, with NaN
            // falling back to 0. Updates run only while the sheet is dragging or settling, leaving
            // resting states to the layout listener below.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                val slideTranslation = bottomSheet.height * slideOffset
                val translation = if (!slideTranslation.isNaN()) {
                    slideTranslation
                } else {
                    0f
                }

                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_DRAGGING ||
                        bottomSheetBehavior.state == BottomSheetBehavior.STATE_SETTLING) {
                    // Bottom padding covers the larger of the bottom container and the sheet, or
                    // just the sheet when the container has no height. Example: a 900px sheet at
                    // offset 0.5 gives 450, and with a 160px container the padding is 450.
                    mapPadding = mapPadding.apply {
                        bottom = if (findViewById<LinearLayout>(R.id.bottom_container).height > 0) {
                            Math.max(findViewById<LinearLayout>(R.id.bottom_container).height, translation.roundToInt())
                        } else {
                            translation.roundToInt()
                        }
                    }
                    // The button sits 12dp above the larger of the bottom inset and the sheet.
                    // With a 48px inset at density 3, the example above gives 450 + 36 = 486px.
                    // Reassigning layoutParams makes the new margin take effect.
                    val params = this@ExploreActivity.findViewById<FloatingActionButton>(R.id.current_location).layoutParams
                    if (params is ViewGroup.MarginLayoutParams) {
                        val params = params as ViewGroup.MarginLayoutParams
                        params.setMargins(
                            params.leftMargin,
                            params.topMargin,
                            params.rightMargin,
                            Math.max(windowPadding.bottom, translation.roundToInt()) + 12.dip(bottomSheet.context)
                        )
                    }
                    this@ExploreActivity.findViewById<FloatingActionButton>(R.id.current_location).layoutParams = params
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
            }
        })

        // When the sheet rests expanded or half expanded, its full height becomes the bottom
        // padding and the button sits 12dp above it. Unlike onSlide, this margin does not include
        // the window inset.
        this.bottomSheet.addOnLayoutChangeListener { view: View, left: Int, top: Int, right: Int,
                                                     bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED ||
                    bottomSheetBehavior.state == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                mapPadding = mapPadding.apply {
                    this.bottom = bottom - top
                }

                val params = this@ExploreActivity.findViewById<FloatingActionButton>(R.id.current_location).layoutParams
                if (params is ViewGroup.MarginLayoutParams) {
                    val params = params as ViewGroup.MarginLayoutParams
                    params.setMargins(
                            params.leftMargin,
                            params.topMargin,
                            params.rightMargin,
                            12.dip(view.context) + mapPadding.bottom
                    )
                }
                this@ExploreActivity.findViewById<FloatingActionButton>(R.id.current_location).layoutParams = params
            }
        }
        // Top padding is one container's bottom edge plus the other container's height. The top
        // and middle listeners compute the same sum from opposite sides, so a size change in
        // either view refreshes it.
        this.findViewById<FrameLayout>(R.id.top_container).addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            mapPadding = mapPadding.apply {
                this.top = bottom + findViewById<FlexboxLayout>(R.id.middle_container).height
            }
        }
        this.findViewById<FlexboxLayout>(R.id.middle_container).addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            mapPadding = mapPadding.apply {
                this.top = bottom + this@ExploreActivity.findViewById<FrameLayout>(R.id.top_container).height
            }
        }
        // With the sheet collapsed or hidden, the padding follows the bottom container alone.
        // Otherwise it only grows, so the container never shrinks an open sheet's larger padding.
        this.findViewById<LinearLayout>(R.id.bottom_container).addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            mapPadding = mapPadding.apply {
                this.bottom = when (bottomSheetBehavior.state) {
                    BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN ->
                        bottom - top
                    else ->
                        Math.max(this.bottom, bottom - top)
                }
            }
        }
    }

    /**
     * Starts the map on the configured centre, or on a GPS fix already recorded by onCreate. The
     * local initialLocation shadows the property, and this.initialLocation is the field. If
     * clamping the fix returns null, the configured centre is kept.
     */
    private fun loadMap() {
        val startTimestamp = System.currentTimeMillis()

        var initialLocation = ConfigLoader.getInstance().config.centre.coordinates.asLatLng().clamp()
        this.initialLocation?.let {
            zoomedToUser = true
            initialLocation = LatLng(it.latitude, it.longitude).clamp() ?: initialLocation
        }
        mapFragment = MapUtils.initialiseMapFragment(this, R.id.map, initialLocation, INITIAL_ZOOM)

        // When ServicesUtils.servicesConnected returns false, the map helper is never connected
        // and the location button is hidden.
        if (ServicesUtils.servicesConnected(this, this, null, this.findViewById<FrameLayout>(R.id.map))) {
            this.mapFragment?.let {
                // Once the map is ready, listeners are attached and search is enabled. The
                // optional overlays are appended before the connect loop, so they are connected
                // along with the rest.
                mapHelper.connect(it) { map ->
                    map.setOnMarkerClickListener { marker -> onMarkerClick(marker) }
                    map.setOnMapClickListener { latLng -> onMapClick(latLng) }
                    map.setOnMapLongClickListener { latLng -> onMapLongClick(latLng) }
                    map.setOnCameraMoveListener { onCameraMove() }
                    map.setOnCameraIdleListener { onCameraIdle() }
                    findViewById<View>(R.id.search_frame).isEnabled = true

                    initialiseLiveBusesOverlay()
                    initialiseBikeShareOverlay()
                    overlays.sortedBy { overlay -> overlay.order }.forEach { overlay ->
                        overlay.connect(map, this)
                    }

                    // A location fix that arrived while the map was loading
                    val location = this.initialLocation
                    // Zooms only to a fix that arrived after loading began, since an earlier fix
                    // was already used as the starting centre.
                    if (location != null && initialLocationTime >= startTimestamp) {
                        map.zoomTo(location)
                    }
                }
            }
        } else {
            this.findViewById<FloatingActionButton>(R.id.current_location).visibility = View.GONE
        }
    }

    /**
     * Adds the injected live vehicles overlay only when MooseConstants.exploreLiveBuses is set.
     * Its toggle and filter views are looked up in toggle_container after linesProvider.provideUi
     * has been given that container. Their clicks go to liveBusesToggleClick and
     * liveBusesSettingsClick.
     */
    fun initialiseLiveBusesOverlay() {
        if (MooseConstants.exploreLiveBuses) {
            overlays.add(liveVehiclesMapOverlay.apply {
                order = 2
                zIndex = 40f

                // Running-state changes reported by the overlay restyle its toggle through
                // liveOverlayToggle.
                toggleCallback = { enabled -> liveOverlayToggle(this, enabled) }
                linesProvider.provideUi(findViewById<LinearLayout>(R.id.toggle_container))

                liveBusesToggle = findViewById<LinearLayout>(R.id.toggle_container).findViewById(R.id.live_buses_container)
                liveBusesSettings = findViewById<LinearLayout>(R.id.toggle_container).findViewById(R.id.filter_settings)

                liveBusesToggle?.setOnClickListener(::liveBusesToggleClick)
                liveBusesSettings?.setOnClickListener(::liveBusesSettingsClick)
            })
        }
    }

    /**
     * Adds a bike share overlay when MooseConstants.exploreBikeShare is set, inflating its toggle
     * into toggle_container and making that container visible.
     */
    fun initialiseBikeShareOverlay() {
        if (MooseConstants.exploreBikeShare) {
            overlays.add(BikeShareMapOverlay().apply {
                order = 1
                zIndex = 30f

                toggleCallback = { enabled -> liveOverlayToggle(this, enabled) }
                findViewById<LinearLayout>(R.id.toggle_container).inflate(R.layout.include_bikeshare_layout, true)

                bikeShareToggle = findViewById<LinearLayout>(R.id.toggle_container).findViewById(R.id.bike_share_container)
                bikeShareToggle?.setOnClickListener(::bikeShareToggleClick)

                findViewById<LinearLayout>(R.id.toggle_container).visibility = View.VISIBLE
            })
        }
    }

    /**
     * Live vehicles and bike share each have their own toggle view, and any other overlay returns
     * at once. A running overlay shows the animated icon in the success colour; a stopped one
     * shows the static icon in the tertiary colour.
     */
    fun liveOverlayToggle(overlay: MapOverlay, isRunning: Boolean) {
        val element = when (overlay) {
            is LiveVehiclesMapOverlay -> liveBusesToggle
            is BikeShareMapOverlay -> bikeShareToggle
            else -> return
        }
        val iconView = element?.findViewById<AppCompatImageView>(R.id.status_icon)
        val textView = element?.findViewById<TextView>(R.id.status_text)

        if (isRunning) {
            iconView?.setImageDrawable(getVectorDrawable(R.drawable.ic_live_anim))
            textView?.text = getString(R.string.live_buses_on)
        } else {
            iconView?.setImageDrawable(getVectorDrawable(R.drawable.ic_live_01))
            textView?.text = getString(R.string.live_buses_off)
        }

        val iconColour = (if (isRunning) { R.attr.success_primary } else { R.attr.text_base1_tertiary }).resolveColor(this)
        val textColour = (if (isRunning) { R.attr.success_primary } else { R.attr.text_base1_tertiary }).resolveColor(this)
        iconView?.supportImageTintList = iconColour.asColorStateList()
        textView?.setTextColor(textColour)

        // The icon animation is started from a post on the parent view, after the new drawable has
        // been set.
        element?.getParentView()?.post {
            (element?.findViewById<AppCompatImageView>(R.id.status_icon)?.drawable as? Animatable)?.start()
        }
    }

    /**
     * Flips the bike share overlay between enabled and disabled. With the feature off, no such
     * overlay is in the list and the click does nothing.
     */
    fun bikeShareToggleClick(v: View) {
        overlays.filterIsInstance<BikeShareMapOverlay>().firstOrNull()?.let { overlay ->
            if (!overlay.isRunning) {
                overlay.enable()
            } else {
                overlay.disable()
            }
        }
    }

    /**
     * Same flip for the live vehicles overlay.
     */
    fun liveBusesToggleClick(v: View) {
        overlays.filterIsInstance<LiveVehiclesMapOverlay>().firstOrNull()?.let { overlay ->
            if (!overlay.isRunning) {
                overlay.enable()
            } else {
                overlay.disable()
            }
        }
    }

    /**
     * Opens the line filter dialog supplied by the overlay's linesProvider.
     */
    fun liveBusesSettingsClick(v: View) {
        overlays.filterIsInstance<LiveVehiclesMapOverlay>().firstOrNull()?.let { overlay ->
            overlay.linesProvider?.displayDialog(this)
        }
    }

    /**
     * The first overlay in order that returns a marker claims the click, and no later overlay sees
     * it. Every other overlay, including those asked before it, is then called with null. Example
     * with both optional overlays present: if search claims it, active travel was asked first and
     * returned nothing. Active travel, bike share, stops and live vehicles then each receive null.
     * Returning true tells the map the click was handled.
     */
    fun onMarkerClick(marker: Marker): Boolean {
        var markerReturned: Marker? = null

        val sortedOverlays = overlays.sortedBy { it.order }
        val overlayReturned = sortedOverlays.firstOrNull {
            markerReturned = it.onMarkerClick(marker)
            markerReturned != null
        }
        sortedOverlays.filter { it != overlayReturned }.forEach {
            it.onMarkerClick(null)
        }
        bannersDisplay()
        return markerReturned != null
    }

    /**
     * Every overlay sees every map click in order, and none can consume it.
     */
    fun onMapClick(latLng: LatLng) {
        overlays.sortedBy { it.order }.forEach {
            it.onMapClick(latLng)
        }
    }

    /**
     * A long press goes to every overlay except search, then drops a pin. The point is named with
     * MooseMapUtils.getLocationName and handed to the search overlay as a SearchResult whose first
     * argument is the LatLng text. Point takes longitude before latitude. A null point only
     * notifies the overlays.
     */
    fun onMapLongClick(latLng: LatLng?) {
        overlays.sortedBy { it.order }
                .filter { it !is SearchMapOverlay }
                .forEach {
                    it.onMapLongClick(latLng)
        }

        if (latLng != null) {
            val address = MooseMapUtils.getLocationName(this, latLng)

            val pin = SearchResult(
                    latLng.toString(),
                    commonName = address,
                    location = Point(latLng.longitude, latLng.latitude)
            )

            overlays.filterIsInstance<SearchMapOverlay>().firstOrNull()?.handleSearch(pin)
            MooseTracker.mapMarkerPinDropped(this, address)
        }
    }

    /**
     * Marks the map as interacted, so a location arriving after a permission grant is not zoomed
     * to. Each overlay then receives the bounds from visibleBounds(100f), the zoom and the
     * bearing, and banners are re-chosen.
     */
    fun onCameraMove() {
        mapInteracted = true
        mapHelper.map { googleMap ->
            mapBearing = googleMap.cameraPosition.bearing
            with(googleMap.visibleBounds(100f)) {
                val zoomLevel = googleMap.cameraPosition.zoom
                overlays.sortedBy { it.order }.forEach {
                    it.onCameraMove(this, zoomLevel, mapBearing)
                }
            }
            bannersDisplay()
        }
    }

    /**
     * Same fan-out as onCameraMove once the camera stops, without marking interaction.
     */
    fun onCameraIdle() {
        mapHelper.map {
            mapBearing = it.cameraPosition.bearing
            with(it.visibleBounds(100f)) {
                val zoomLevel = it.cameraPosition.zoom
                overlays.sortedBy { it.order }.forEach {
                    it.onCameraIdle(this, zoomLevel, mapBearing)
                }
            }
            bannersDisplay()
        }
    }

    /**
     * Shows only the banners of the lowest order that has any banner wanting display, and clears
     * displayed banners outside that group. display is called only on chosen banners not yet
     * shown. Example: A(1) declines while B(2), C(2) and D(3) accept, so displayOrder is 2. B and
     * C show, and D is cleared if it was shown. If none accept, every displayed banner is cleared.
     */
    private fun bannersDisplay() {
        val comparedBanners = banners.sortedBy { it.order }
        var displayOrder = -1
        val chosenBanners = arrayListOf<MapBanner>()
        comparedBanners.forEach { banner ->
            if (banner.shouldDisplay()) {
                if (displayOrder == -1) {
                    displayOrder = banner.order
                }
                if (banner.order == displayOrder) {
                    chosenBanners.add(banner)
                }
            }
        }
        comparedBanners.forEach { banner ->
            if (!chosenBanners.contains(banner) && banner.isDisplayed()) {
                banner.clear()
            }
        }
        chosenBanners.forEach { banner ->
            if (!banner.isDisplayed()) {
                banner.display()
            }
        }
    }

}

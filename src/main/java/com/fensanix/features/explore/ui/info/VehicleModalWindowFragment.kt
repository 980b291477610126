/*
 * Shows a bottom-sheet panel for one vehicle picked on the map. It loads the vehicle by id and
 * fills the sheet with a line header, a vehicle icon or text block, the number plate, feature
 * cards, a notice and an occupancy card. newInstance stores the id, sheet, map and marker, and
 * hands connect to runOnAttach. connect pads the content, then calls initialise, which shows a
 * spinner, runs populateUi and starts the request held in apiTask. On success the vehicle is
 * stored, populateUi runs again with data and the sheet switches to full height; on failure the
 * sheet is dismissed and a snackbar is queued.
 */
package com.fensanix.features.explore.ui.info

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.fensanix.api.Vehicle
import com.fensanix.api.VehicleFeature
import com.fensanix.api.helper.VehiclesHelper
import com.fensanix.api.model.Colours
import com.fensanix.api.model.ErrorResponse
import com.fensanix.config.ConfigLoader
import com.fensanix.features.explore.di.exploreComponent
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.framework.util.alpha
import com.fensanix.framework.util.asColourInt
import com.fensanix.framework.util.collapseHiddenChildren
import com.fensanix.framework.util.inflate
import com.fensanix.framework.util.isReady
import com.fensanix.framework.util.isTranslucentStatusBar
import com.fensanix.framework.util.openUrl
import com.fensanix.framework.util.resolveDrawable
import com.fensanix.framework.util.setTextWithVisibility
import com.fensanix.framework.util.setVisible
import com.fensanix.framework.util.tintDrawable
import com.fensanix.moose.R
import com.fensanix.moose.di.MooseConstants
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

import io.reactivex.disposables.Disposables

import javax.inject.Inject

import kotlin.math.abs

class VehicleModalWindowFragment : ModalWindowFragment() {
    /**
     * Starts as an empty disposable so that initialise and onDestroy can call dispose before any
     * request exists. It is reassigned on every initialise.
     */
    private var apiTask = Disposables.empty()
    /**
     * Set either by newInstance or by restoreState. Reading it before either runs throws
     * UninitializedPropertyAccessException, and initialise reads it to start the request.
     */
    lateinit var vehicleId: String
    /**
     * Stays null until the request succeeds. While it is null, populateUi skips all data rendering
     * and only applies the posted sheet state.
     */
    var vehicle: Vehicle? = null
    /**
     * Its position becomes mapCenter in initialise. A null marker leaves mapCenter null.
     */
    var selectedMarker: Marker? = null
    /**
     * The sheet state applied in populateUi's posted block, so every populateUi call moves the
     * sheet back to this state.
     */
    override var defaultExpand: Int = BottomSheetBehavior.STATE_HALF_EXPANDED

    /**
     * Filled in onAttach. initialise calls it, so connect must not run before attach.
     */
    @Inject
    lateinit var vehiclesHelper: VehiclesHelper

    /**
     * Set to true in the success callback at the same moment the vehicle is stored.
     */
    internal var vehicleInflated = false
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Injection has to finish before connect and initialise use vehiclesHelper.
        context.exploreComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.info_vehicle_modal, container, false)
    }

    /**
     * Writes the id under the key "id" before the superclass state, and restoreState reads the
     * same key back. With a null bundle nothing is written.
     */
    override fun saveState(out: Bundle?) {
        out?.putString("id", vehicleId)
        super.saveState(out)
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        // A missing bundle or key still assigns the lateinit property, so later reads of vehicleId
        // do not throw.
        vehicleId = savedInstanceState?.getString("id") ?: ""
        super.restoreState(savedInstanceState)
    }

    /**
     * Runs when the fragment is attached to the shared sheet and map. It adjusts the padding first
     * and then starts loading through initialise.
     */
    override fun connect(bottomSheet: View, map: GoogleMap) {
        super.connect(bottomSheet, map)

        // Any exception from setting fit-to-contents is swallowed so that the padding and
        // initialise still run.
        try {
            behavior.isFitToContents = true
        } catch (_: Exception) {
        }

        // Only a BaseActivity supplies insets. Its bottom inset, or 0 when there is none, becomes
        // the bottom padding of the content column.
        if (activity is BaseActivity) {
            val insets = requireView().findViewById<LinearLayout>(R.id.content)
            val baseActivity = (activity as? BaseActivity)

            insets.setPadding(
                    insets.paddingLeft,
                    insets.paddingTop,
                    insets.paddingRight,
                    baseActivity?.insets?.bottom ?: 0
            )

            // Clears the root's top padding. Spacing under the status bar is handled instead by
            // sheetListener, which pads header_content.
            requireView().setPadding(
                    requireView().paddingLeft,
                    0,
                    requireView().paddingRight,
                    requireView().paddingBottom
            )

        }

        // Called after the padding so the first layout already includes it.
        initialise()
    }

    /**
     * The success path sets the shared bottomSheet to MATCH_PARENT. Resetting it to WRAP_CONTENT
     * here means the next content shown in that sheet does not inherit full height. This only
     * happens when isViewInitialised() is true.
     */
    override fun onDestroyView() {
        if (isViewInitialised()) {
            bottomSheet.apply {
                val params = layoutParams
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT

                layoutParams = params
            }
        }

        super.onDestroyView()
    }

    /**
     * Puts the sheet into its loading layout, renders what is already known, and starts a fresh
     * request for vehicleId.
     */
    fun initialise() {
        mapCenter = selectedMarker?.position

        // While loading, the sheet fits the spinner, and skipCollapsed makes a hide gesture skip
        // the collapsed state.
        behavior.apply {
            isFitToContents = true
            skipCollapsed = true
        }

        bottomSheet.apply {
            val params = layoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT

            layoutParams = params
        }

        // The spinner stays visible and the scroller stays hidden until the success callback swaps
        // them.
        requireView().findViewById<ProgressBar>(R.id.progress).setVisible(true)
        requireView().findViewById<NestedScrollView>(R.id.scroller).setVisible(false)

        // With no vehicle yet, this only posts the defaultExpand state change. If a vehicle from
        // an earlier load is still set, it is rendered again.
        populateUi()

        // Cancels the previous request so that a late response cannot overwrite the vehicle being
        // loaded now.
        apiTask.dispose()
        // Takes three callbacks: success, error with code, and network failure. Each one checks
        // isReady() both before and after switching to the UI thread, because the fragment can
        // become unready in between.
        apiTask = vehiclesHelper.getVehicle(vehicleId, { vehicle ->
            if (!isReady()) return@getVehicle

            activity!!.runOnUiThread {
                if (!isReady()) return@runOnUiThread

                this@VehicleModalWindowFragment.vehicle = vehicle
                vehicleInflated = true

                requireView().findViewById<ProgressBar>(R.id.progress).setVisible(false)
                requireView().findViewById<NestedScrollView>(R.id.scroller).setVisible(true)

                populateUi()
                // With content present, fit-to-contents is turned off, collapsing is allowed, and
                // the sheet takes full height. This lets half-expanded and expanded states span
                // the screen.
                behavior.isFitToContents = false
                behavior.skipCollapsed = false
                bottomSheet.apply {
                    val params = layoutParams
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT

                    layoutParams = params
                }
            }
        }, { error, code ->
            if (!isReady()) return@getVehicle

            activity!!.runOnUiThread {
                if (!isReady()) return@runOnUiThread

                // The snackbar shows errorResponse.error. It falls back to the generic vehicle
                // error when there is no response, no message, or only whitespace.
                val errorResponse = error as ErrorResponse?

                dismiss()
                SnackbarUtils.queueSnackbar(
                        (activity as BaseActivity).snackbar,
                        errorResponse?.error?.takeUnless { it.isBlank() }
                                ?: (getString(R.string.vehicle_generic_error)),
                        2
                )

            }
        }, {
            // Network-failure callback. It dismisses the sheet the same way but always shows the
            // generic network message.
            if (!isReady()) return@getVehicle

            activity!!.runOnUiThread {
                if (!isReady()) return@runOnUiThread

                dismiss()
                SnackbarUtils.queueSnackbar(
                        (activity as BaseActivity).snackbar,
                        getString(R.string.generic_network_error),
                        2
                )
            }
        })
    }

    /**
     * Renders every data section from vehicle, and each call replaces what the previous call
     * showed. Whether or not a vehicle is set, it ends by posting the defaultExpand state.
     */
    @Suppress("LongMethod", "ComplexMethod")
    internal fun populateUi() {
        // Everything inside is skipped while vehicle is null.
        if (vehicle != null) {
            // The header is hidden first and shown again only if the vehicle has a line.
            requireView().findViewById<MaterialCardView>(R.id.sticky_header).setVisible(false)

            vehicle!!.embeds.line?.also { line ->
                requireView().findViewById<TextView>(R.id.sticky_header_line).text =
                        line.name
                requireView().findViewById<MaterialCardView>(R.id.sticky_header).setVisible(true)

                // The operator label stays hidden unless operator names are enabled, the brand is
                // absent or allows it, and the operator name is not blank.
                requireView().findViewById<TextView>(R.id.sticky_header_line_operator).setVisible(false)
                if (MooseConstants.operatorNamesEnabled) {
                    val brand = vehicle!!.embeds.brand
                    if (brand == null || brand.showOperatorName()) {
                        requireView().findViewById<TextView>(R.id.sticky_header_line_operator)
                                .apply {
                                    text = vehicle!!.embeds.operator?.name
                                    setVisible(!text.isNullOrBlank())
                                }
                    }
                }

                requireView().findViewById<TextView>(R.id.sticky_header_destination)
                        .apply {
                            text = vehicle!!.destination
                            setVisible(vehicle!!.destination.isNotBlank())
                        }

                // The line's background colour paints the header card and the drag-handle
                // background. Its foreground colour paints the three header texts and the handle.
                requireContext().also { context ->
                    val background = line.getLineBackgroundColour(context)
                    val foreground = line.getLineForegroundColour(context)

                    requireView().findViewById<TextView>(R.id.sticky_header_line)
                        .setTextColor(foreground)
                    requireView().findViewById<TextView>(R.id.sticky_header_line_operator)
                        .setTextColor(foreground)
                    requireView().findViewById<TextView>(R.id.sticky_header_destination)
                        .setTextColor(foreground)

                    // This tint only applies when the root background is a LayerDrawable with
                    // these layer ids. Otherwise the safe-call chain does nothing.
                    requireView().background.let { it as? LayerDrawable }
                        ?.findDrawableByLayerId(R.id.drag_handle_background)
                        ?.tintDrawable(background)

                    requireView().background.let { it as? LayerDrawable }
                        ?.findDrawableByLayerId(R.id.drag_handle)
                        ?.let { it as? GradientDrawable }
                        ?.run {
                            // The handle uses the foreground colour with alpha set to 76 through
                            // the alpha helper.
                            setColor(foreground.alpha(76))
                        }

                    requireView().findViewById<MaterialCardView>(R.id.sticky_header)
                        .setCardBackgroundColor(background)
                }
            }

            // Each feature is a Pair of its meta value and a string resource. A key that is
            // missing or not a Boolean gives null, which the loop below treats as inactive.
            vehicle!!.embeds.also { embeds ->
                val hearingLoop = (
                        embeds.meta["hearing_loop"] as? Boolean
                        ) to R.string.vehicle_feature_hearing_loop
                val lowFloor = (
                        embeds.meta["low_floor"] as? Boolean
                        ) to R.string.vehicle_feature_low_floor
                val nextStopAnnouncements = (
                        embeds.meta["next_stop_announcements"] as? Boolean
                        ) to R.string.vehicle_feature_next_stop_announcements
                val paymentsContactless = (
                        embeds.meta["payments_contactless"] as? Boolean
                        ) to R.string.vehicle_feature_payments_contactless
                val powerUsb = (
                        embeds.meta["power_usb"] as? Boolean
                        ) to R.string.vehicle_feature_power_usb
                val powerWireless = (
                        embeds.meta["power_wireless"] as? Boolean
                        ) to R.string.vehicle_feature_power_wireless
                val powerPlug = (
                        embeds.meta["power_plug"] as? Boolean
                        ) to R.string.vehicle_feature_power_plug
                val tables = (
                        embeds.meta["tables"] as? Boolean
                        ) to R.string.vehicle_feature_tables
                val wifi = (
                        embeds.meta["wifi"] as? Boolean
                        ) to R.string.vehicle_feature_wifi

                // Comes from the app config's puffin module, not from vehicle meta, so it does not
                // depend on this vehicle.
                val ticketing = (
                        ConfigLoader
                            .getInstance()
                            .config.modules.puffin
                        ) to R.string.vehicle_feature_tickets

                val individualLoungeSeating = (
                        embeds.meta["individual_lounge_seating"] as? Boolean
                        ) to R.string.vehicle_feature_individual_lounge_seating
                val glassCeiling = (
                        embeds.meta["glass_ceiling"] as? Boolean
                        ) to R.string.vehicle_feature_glass_ceiling
                val doubleGlazing = (
                        embeds.meta["double_glazing"] as? Boolean
                        ) to R.string.vehicle_feature_double_glazing
                val nextStopDisplay = (
                        embeds.meta["next_stop_display"] as? Boolean
                        ) to R.string.vehicle_feature_next_stop_display

                val readingLights = (
                        embeds.meta["reading_lights"] as? Boolean
                        ) to R.string.vehicle_feature_reading_lights
                val coatHooks = (
                        embeds.meta["coat_hooks"] as? Boolean
                        ) to R.string.vehicle_feature_coat_hooks
                val luggageRacks = (
                        embeds.meta["luggage_racks"] as? Boolean
                        ) to R.string.vehicle_feature_luggage_racks
                val library = (
                        embeds.meta["library"] as? Boolean
                        ) to R.string.vehicle_feature_library

                val lowEmission = (
                        embeds.meta["low_emission_engine"] as? Boolean
                        ) to R.string.vehicle_feature_low_emission_engine
                val zeroEmission = (
                        embeds.meta["zero_emission_engine"] as? Boolean
                        ) to R.string.vehicle_feature_zero_emission_engine

                // Capacities are read as Double. A value of any other type fails the cast and
                // counts as null.
                val wheelchairCapacity = (
                        embeds.meta["wheelchair_capacity"] as? Double
                        ) to R.string.vehicle_feature_wheelchair_capacity
                val bikeCapacity = (
                        embeds.meta["bike_capacity"] as? Double
                        ) to R.string.vehicle_feature_bike_capactiy

                val levels = (embeds.meta["levels"] as? Double)?.toInt()

                // Fleet number and name, with nulls dropped. They are later joined with " - ":
                // fleet "12" and name "Ada" give "12 - Ada", one value gives no separator, and
                // none gives an empty string.
                val titleBits = listOf(
                        embeds.meta["fleet_number"],
                        embeds.meta["name"]
                ).filterNotNull()

                // Null when type is missing, not a String, or unknown. A known type gets a
                // layered, tinted icon when the livery gives a colour, and otherwise its plain
                // drawable.
                val vehicleIcon = embeds.meta["type"].let { it as? String }?.let { type ->
                    val (outlineDrawable, secondaryDrawable, primaryDrawable) = when (type) {
                        "singleDeckerBus" -> Triple(
                                R.drawable.vehicle_single_decker_outline,
                                R.drawable.vehicle_single_decker_fill_back,
                                R.drawable.vehicle_single_decker_fill_front
                        )
                        "doubleDeckerBus" -> Triple(
                                R.drawable.vehicle_double_decker_outline,
                                R.drawable.vehicle_double_decker_fill_back,
                                R.drawable.vehicle_double_decker_fill_front
                        )
                        "miniBus" -> Triple(
                                R.drawable.vehicle_mini_bus_outline,
                                R.drawable.vehicle_mini_bus_fill_back,
                                R.drawable.vehicle_mini_bus_fill_front
                        )
                        "midiBus" -> Triple(
                                R.drawable.vehicle_midi_bus_outline,
                                R.drawable.vehicle_midi_bus_fill_back,
                                R.drawable.vehicle_midi_bus_fill_front
                        )
                        "articulatedBus" -> Triple(
                                R.drawable.vehicle_bendy_bus_outline,
                                R.drawable.vehicle_bendy_bus_fill_back,
                                R.drawable.vehicle_bendy_bus_fill_front
                        )
                        "coach" -> Triple(
                                R.drawable.vehicle_coach_outline,
                                R.drawable.vehicle_coach_fill_back,
                                R.drawable.vehicle_coach_fill_front
                        )
                        "openTopBus" -> Triple(
                                R.drawable.vehicle_open_top_bus_outline,
                                R.drawable.vehicle_open_top_bus_fill_back,
                                R.drawable.vehicle_open_top_bus_fill_front
                        )
                        "tram" -> Triple(
                                R.drawable.vehicle_tram_outline,
                                R.drawable.vehicle_tram_fill_back,
                                R.drawable.vehicle_tram_fill_front
                        )
                        else -> Triple(-1, -1, -1)
                    }

                    // Each livery side falls back to the other: primary A with secondary null
                    // gives the pair (A, A), so one colour fills both layers. If both are null,
                    // the result is null and the plain icon below is used.
                    embeds.livery?.let { livery ->
                        ((livery.primary ?: livery.secondary) to (livery.secondary ?: livery.primary))
                            .takeUnless { it.first == null && it.second == null }
                                ?.let { (primary, secondary) ->
                                    Colours(primary, secondary)
                                }
                    }?.let { colours ->
                        if (primaryDrawable != -1 && secondaryDrawable != -1 && outlineDrawable != -1) {
                            val primaryColour = colours.background!!.asColourInt()
                            val secondaryColour = colours.foreground!!.asColourInt()

                            // LayerDrawable draws in array order. The front fill is at the bottom,
                            // the back fill is above it, and the untinted outline is on top.
                            LayerDrawable(
                                    arrayOf(
                                            primaryDrawable.resolveDrawable(requireContext())!!
                                                    .tintDrawable(primaryColour),
                                            secondaryDrawable.resolveDrawable(requireContext())!!
                                                    .tintDrawable(secondaryColour),
                                            outlineDrawable.resolveDrawable(requireContext())!!
                                    )
                            )
                        } else {
                            null
                        }
                    } ?: when (type) {
                        "singleDeckerBus" -> R.drawable.vehicle_single_decker.resolveDrawable(requireContext())
                        "doubleDeckerBus" -> R.drawable.vehicle_double_decker.resolveDrawable(requireContext())
                        "miniBus" -> R.drawable.vehicle_mini_bus.resolveDrawable(requireContext())
                        "midiBus" -> R.drawable.vehicle_midi_bus.resolveDrawable(requireContext())
                        "articulatedBus" -> R.drawable.vehicle_bendy_bus.resolveDrawable(requireContext())
                        "coach" -> R.drawable.vehicle_coach.resolveDrawable(requireContext())
                        "openTopBus" -> R.drawable.vehicle_open_top_bus.resolveDrawable(requireContext())
                        "tram" -> R.drawable.vehicle_tram.resolveDrawable(requireContext())
                        else -> null
                    }
                }

                // A plate of 4 or more characters gets a space before its last three. For example,
                // "AB12CDE" has lastIndex 6, the space goes in at index 4, and the result is "AB12
                // CDE". Shorter plates and null pass through unchanged.
                val numberPlate = embeds.meta["number_plate"]
                        .let { it as? String }
                        .let { plate ->
                            if ((plate?.length ?: 0) >= 4) {
                                plate!!.toCharArray().toMutableList().run {
                                    add(lastIndex - 2, ' ')

                                    this
                                }.joinToString("")
                            } else plate
                        }

                // With an icon, the graphic, pill and cloud are shown, the text-only details block
                // is hidden, and the name and plate go into the visual layout. Without one, the
                // visual layout is hidden and the same text goes into the details block.
                if (vehicleIcon != null) {
                    requireView().findViewById<ImageView>(R.id.vehicle_graphic).run {
                        setImageDrawable(vehicleIcon)
                        setVisible(true)
                    }
                    requireView().findViewById<View>(R.id.pill_background).setVisible(true)
                    requireView().findViewById<ImageView>(R.id.cloud_background).setVisible(true)
                    requireView().findViewById<LinearLayout>(R.id.vehicle_details).setVisible(false)

                    requireView().findViewById<TextView>(R.id.vehicle_name).also { text ->
                        text.setTextWithVisibility(titleBits.joinToString(" - ") {
                            it.toString()
                        })
                    }

                    requireView().findViewById<TextView>(R.id.vehicle_numberplate).also { text ->
                        text.setTextWithVisibility(numberPlate?.run {
                            this
                        })
                    }

                    // Runs after the texts are set, so it sees their final visibility.
                    requireView().findViewById<ConstraintLayout>(R.id.vehicle_visual)
                            .collapseHiddenChildren()
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.vehicle_visual).setVisible(false)

                    requireView().findViewById<TextView>(R.id.vehicle_details_name).also { text ->
                        text.setTextWithVisibility(titleBits.joinToString(" - ") {
                            it.toString()
                        })
                    }

                    requireView().findViewById<TextView>(R.id.vehicle_details_numberplate)
                            .also { text ->
                                text.setTextWithVisibility(numberPlate?.run {
                                    this
                                })
                            }

                    requireView().findViewById<LinearLayout>(R.id.vehicle_details)
                            .collapseHiddenChildren()
                }

                // Listing order does not matter, because the cards are sorted by label below.
                val features = arrayListOf(
                        hearingLoop, lowFloor, nextStopAnnouncements,
                        paymentsContactless, powerUsb, powerWireless, powerPlug,
                        tables, wifi,

                        ticketing,

                        individualLoungeSeating, glassCeiling,
                        doubleGlazing, nextStopDisplay,

                        readingLights, coatHooks, luggageRacks, library,

                        lowEmission, zeroEmission
                )
                // A capacity counts as a feature only when it is at least 1. For example, 2.0 adds
                // the wheelchair entry, while 0.0 or null adds nothing.
                if ((wheelchairCapacity.first ?: 0.0) >= 1.0) {
                    features += true to wheelchairCapacity.second
                }
                if ((bikeCapacity.first ?: 0.0) >= 1.0) {
                    features += true to bikeCapacity.second
                }

                // Orders the cards alphabetically by their localised label, so the order can
                // change with the locale.
                val sortedFeatures = features.sortedBy { getString(it.second) }

                // Clears the container so that repeated populateUi calls do not duplicate cards.
                requireView().findViewById<LinearLayout>(R.id.feature_card_container).removeAllViews()

                for ((active, stringResId) in sortedFeatures) {
                    // Only values that are exactly true get a card. False and null are both
                    // skipped.
                    if (active == true) {
                        requireView().findViewById<LinearLayout>(R.id.feature_card_container).apply {
                            // Inflated without attaching, then added explicitly to the container.
                            inflate(R.layout.stub_vehicle_feature, false)
                                    .apply {
                                        requireView()
                                                .findViewById<ViewGroup>(R.id.feature_card_container)
                                                .addView(this)

                                        findViewById<TextView>(R.id.feature_name)
                                                .setText(stringResId)

                                        // Only the ticketing card gets an action button. Tapping
                                        // it starts the ticketing intent, or does nothing if
                                        // ticketingIntent returns null.
                                        if (stringResId == R.string.vehicle_feature_tickets) {
                                            findViewById<MaterialButton>(R.id.action_button)
                                                .also { button ->
                                                    button.setVisible(true)
                                                    button.setText(R.string.vehicle_feature_action_ticket)
                                                    button.setOnClickListener {
                                                        MooseConstants.ticketingIntent(it.context)
                                                            ?.also(::startActivity)
                                                    }
                                                }
                                        }
                                    }
                        }
                    }
                }
                // The whole feature card is hidden when no entry was active.
                requireView().findViewById<LinearLayout>(R.id.feature_card).setVisible(
                        requireView().findViewById<LinearLayout>(R.id.feature_card_container)
                                .childCount > 0
                )

                // The caution block is hidden unless the vehicle has a notice link. Tapping it
                // opens the notice's href.
                requireView().findViewById<ConstraintLayout>(R.id.vehicle_caution).apply {
                    setVisible(false)

                    vehicle!!.links.notice?.also { notice ->
                        setVisible(true)

                        requireView().findViewById<TextView>(R.id.caution_header).also { tv ->
                            tv.text = notice.title
                        }

                        setOnClickListener {
                            notice.href.openUrl(it.context)
                        }
                    }
                }

                // Shown only when occupancy is present. The values "quiet", "moderate" and "busy"
                // pick their own strings; any other value uses the unknown strings and hides the
                // card header.
                embeds.occupancy?.also { occupancy ->
                    requireView().findViewById<LinearLayout>(R.id.capacity_container)
                            .setVisible(true)

                    requireView().findViewById<TextView>(R.id.card_header)
                        .setVisible(true)

                    when (occupancy.general) {
                        "quiet" -> {
                            requireView().findViewById<TextView>(R.id.card_value)
                                .setText(R.string.vehicle_capacity_title_quiet)
                            requireView().findViewById<Button>(R.id.card_action)
                                .setText(R.string.vehicle_capacity_link_quiet)
                            requireView().findViewById<TextView>(R.id.card_details)
                                .setText(R.string.vehicle_capacity_copy_quiet)
                        }
                        "moderate" -> {
                            requireView().findViewById<TextView>(R.id.card_value)
                                .setText(R.string.vehicle_capacity_title_moderate)
                            requireView().findViewById<Button>(R.id.card_action)
                                .setText(R.string.vehicle_capacity_link_moderate)
                            requireView().findViewById<TextView>(R.id.card_details)
                                .setText(R.string.vehicle_capacity_copy_moderate)
                        }
                        "busy" -> {
                            requireView().findViewById<TextView>(R.id.card_value)
                                .setText(R.string.vehicle_capacity_title_busy)
                            requireView().findViewById<Button>(R.id.card_action)
                                .setText(R.string.vehicle_capacity_link_busy)
                            requireView().findViewById<TextView>(R.id.card_details)
                                .setText(R.string.vehicle_capacity_copy_busy)
                        }
                        else -> {
                            requireView().findViewById<TextView>(R.id.card_value)
                                .setText(R.string.vehicle_capacity_title_unknown)
                            requireView().findViewById<Button>(R.id.card_action)
                                .setText(R.string.vehicle_capacity_link_unknown)
                            requireView().findViewById<TextView>(R.id.card_details)
                                .setText(R.string.vehicle_capacity_copy_unknown)
                            requireView().findViewById<TextView>(R.id.card_header)
                                .setVisible(false)
                        }
                    }

                    // The report button is hidden unless a report link exists. A blank or null
                    // title keeps the button text set by the occupancy branch above.
                    requireView().findViewById<Button>(R.id.card_action).apply {
                        setVisible(false)

                        occupancy.links.report?.also { report ->
                            setVisible(true)
                            setText(
                                    report.title?.takeUnless { it.isBlank() } ?: text
                            )
                            setOnClickListener {
                                report.href.openUrl(it.context)
                            }
                        }
                    }
                }
            }

            // The slide listener is registered only once data is rendered, and it is removed in
            // onDestroy.
            behavior.addBottomSheetCallback(sheetListener)
        }

        // Posted so the state change runs after the sheet lays out its new content and height. The
        // map padding is then recalculated for the new sheet position.
        bottomSheet.post {
            behavior.state = defaultExpand

            bottomSheet.requestLayout()
            adjustMapPadding()
        }
    }

    /**
     * From full expansion, it scrolls the content to the top, drops to half-expanded and returns
     * true to consume the back press. In any other state it returns false so the caller handles
     * back.
     */
    fun onBackPressed(): Boolean {
        behavior = BottomSheetBehavior.from(bottomSheet)

        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            requireView().findViewById<NestedScrollView>(R.id.scroller).scrollY = 0
            behavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            return true
        }

        return false
    }

    /**
     * Adjusts only onSlide; state changes are ignored.
     */
    private val sheetListener = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {}

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // Header top padding equals how far the sheet top has entered the status-bar area.
            // With statusHeight 72, top 20 gives 52, top 0 gives 72, and any top above 72 gives 0.
            val statusBar = when {
                bottomSheet.top <= statusHeight ->
                    abs(bottomSheet.top - statusHeight)
                else -> 0
            }

            requireView().findViewById<LinearLayout>(R.id.header_content).apply {
                setPadding(
                        paddingLeft,
                        statusBar,
                        paddingRight,
                        paddingBottom
                )
            }
        }
    }

    /**
     * The activity's top inset, used only when the status bar is translucent and the activity is a
     * BaseActivity. Otherwise it is 0, which keeps the header unpadded.
     */
    private val statusHeight
        get() = when {
            activity?.isTranslucentStatusBar == true ->
                (activity as? BaseActivity)?.insets?.top ?: 0

            else -> 0
        }

    override fun onDestroy() {
        try {
            // Exceptions are swallowed so that super.onDestroy and the dispose below still run.
            behavior.removeBottomSheetCallback(sheetListener)
        } catch (_: Exception) {
        }

        super.onDestroy()
        // Cancels any pending request so its callbacks no longer arrive.
        apiTask.dispose()
    }

    companion object {
        /**
         * Builds the fragment with its id, sheet, map and marker, and leaves connect to run
         * through runOnAttach.
         */
        fun newInstance(
                vehicle: VehicleFeature,
                bottomSheet: View,
                map: GoogleMap,
                marker: Marker? = null
        ): VehicleModalWindowFragment {
            return VehicleModalWindowFragment().apply {
                // The id comes from the feature's properties.vehicle, and initialise requests it.
                this.vehicleId = vehicle.properties.vehicle
                this.bottomSheet = bottomSheet
                this.map = map

                this.selectedMarker = marker

                // connect needs the fragment's view and the injected helper, so it is not called
                // directly here.
                runOnAttach = {
                    connect(bottomSheet, map)
                }
            }
        }
    }
}

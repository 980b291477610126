package com.fensanix.moose.di

import android.content.Context
import android.content.Intent
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.fensanix.config.ConfigLoader
import com.fensanix.features.journeyplanner.api.SavedJourney
import com.fensanix.features.journeyplanner.di.JourneyPlannerUiModule
import com.fensanix.framework.di.FrameworkConstants
import com.fensanix.moose.R
import com.fensanix.moose.util.MooseMapUtils
import com.google.android.gms.maps.model.LatLng

/*
    This object can be used to provide run-time and routing feature "switches" for use elsewhere
    such that we do not need to load and parse the remote config on every place where we need to.

    This class should contain only non-architectural information about variances.
    Here are a few rules:

    1. The Remote_Config may contain 'global' settings for the app - i.e., settings that pertain to
       more than one module in the app, or that pertain to high-level aspects such as the presence
       or absence of the advert view or ticketing views. These values should go into this class.

    2. Information about specific modules (features) does NOT belong in this class. In the DI set
       up, modules and submodules can swap components and activity routings as needed. This class
       is not needed for this and CANNOT be used to baby-sit poor DI configurations.

    3. Control/description variables that pertain to modules as a whole need to follow this pattern:
       {moduleName}Enabled or {clearlyReadableModuleName}Enabled.
 */
object MooseConstants {

    /**
     * Each getter reads ConfigLoader on every access, so values follow whatever config is
     * currently loaded rather than a value captured once.
     */
    @JvmStatic val passengerDisruptions: Boolean get() = ConfigLoader.getInstance().config.features.passengerDisruptions
    @JvmStatic val lineColours: Boolean get() = ConfigLoader.getInstance().config.features.lineColours
    @JvmStatic val timetableAllSwitch: Boolean get() = ConfigLoader.getInstance().config.features.timetableAllSwitch
    @JvmStatic val operatorNamesEnabled: Boolean get() = ConfigLoader.getInstance().config.features.operatorNames

    @JvmStatic val watchEnabled: Boolean get() = ConfigLoader.getInstance().config.modules.watch
    @JvmStatic val exploreLiveBuses: Boolean get() = ConfigLoader.getInstance().config.features.exploreLiveBuses
    @JvmStatic val exploreBikeShare: Boolean get() = ConfigLoader.getInstance().config.features.exploreBikeShare

    /**
     * These hooks default to doing nothing or returning null, so callers must handle a null advert
     * view until they are assigned.
     */
    @JvmStatic var advertView: (context: Context, inflater: LayoutInflater, parent: ViewGroup)->View? = { _, _, _ -> null }
    @JvmStatic var setUpSearchAdvertHelper: (context: View, userId: String?, advertArea: Location?)->Unit = {_, _, _ -> }
    @JvmStatic var removeSearchAdvertHelper: ()->Unit = {}
    /**
     * 0 is never a valid resource id, so this layout cannot be inflated until it is set.
     */
    @JvmStatic var searchAdvertLayout: Int = 0

    @JvmStatic var timetableJourneyToolbarSliceEnabled: Boolean = false

    /**
     * Returns null by default, so callers must check before starting the intent.
     */
    @JvmStatic var ticketingIntent: (context: Context)->Intent? = { null }

    @JvmStatic var exploreModalButtonImagesEnabled: Boolean = false

    @JvmStatic var rhombusEnabled: Boolean = false

    @JvmStatic
    fun directUserToLocation(context: Context, locationName: String, location: Location) {

        val journey = SavedJourney(FrameworkConstants.apiUrl)
        journey.fromName = context.getString(R.string.my_location)
        journey.toName = locationName
        // Only the destination carries real coordinates; the origin is 0,0 and the origin name is
        // the "my location" string.
        journey.origin = LatLng(0.0, 0.0)
        journey.destination = LatLng(location.latitude, location.longitude)

        val journeyPlannerUiModule = context.mooseComponent().journeyPlannerUiModule()
        val intent = journeyPlannerUiModule.createJourneyPlannerIntent(context, journey)
        // Assignment replaces any flags the planner intent already had; NEW_TASK lets this start
        // from a non-Activity context such as a service.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    @JvmStatic
    fun locationWithinServiceArea(context: Context, location: Location): Boolean {
        // Passes plain latitude and longitude, so any other Location fields are ignored.
        return MooseMapUtils.locationWithinServiceArea(context, location.latitude, location.longitude)
    }
}

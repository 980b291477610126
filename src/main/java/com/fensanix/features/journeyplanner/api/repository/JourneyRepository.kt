/*
 * Builds journey-plan requests from map coordinates and Joda times and runs them through the
 * suspend getPlan2 query endpoint. It is a singleton, so every caller shares the same service and
 * FavouritesPreferences instances.
 */
package com.fensanix.features.journeyplanner.api.repository

import com.fensanix.api.ApiResponse
import com.fensanix.api.Hal
import com.fensanix.features.favourites.helpers.FavouritesPreferences
import com.fensanix.features.journeyplanner.api.PlanResponseEmbeds
import com.fensanix.features.journeyplanner.api.PlanResponseLinks
import com.fensanix.features.journeyplanner.api.helper.PlanApiService
import com.fensanix.framework.util.asApiString
import com.google.android.gms.maps.model.LatLng
import javax.inject.Inject
import javax.inject.Singleton
import org.joda.time.DateTime

@Singleton
class JourneyRepository @Inject constructor(
    private val apiService: PlanApiService,
    private val prefs: FavouritesPreferences
) {

    suspend fun searchJourneys(
        origin: LatLng,
        destination: LatLng,
        leaveAfter: DateTime? = null,
        arriveBy: DateTime? = null
    ) : ApiResponse<Hal<PlanResponseEmbeds, PlanResponseLinks>>
    {
        // leaveAfter is chosen before arriveBy, and the current time is used only when both are
        // null.
        val time = leaveAfter ?: arriveBy ?: DateTime.now()
        val timeString = time.asApiString()
        // Coordinates are written as "latitude,longitude" from Kotlin's Double text form, for
        // example 51.5 and -0.12 become "51.5,-0.12".
        val originString = "${origin.latitude},${origin.longitude}"
        val destinationString = "${destination.latitude},${destination.longitude}"
        // Each time parameter is set only if its own argument was given, so a call with neither
        // sends no time query.
        return apiService.getPlan2(
            originString,
            destinationString,
            if (leaveAfter != null) timeString else null,
            if (arriveBy != null) timeString else null
        )
    }
}

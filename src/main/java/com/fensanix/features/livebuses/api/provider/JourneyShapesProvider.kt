/*
 * Draws journeys on a Google map as polylines, using downloaded GeoJSON shapes where a journey has
 * a shape link and a line through its stop locations otherwise. Shape links are queued in
 * shapesLoaded with a false flag, then fetched one at a time: each callback marks its href loaded,
 * draws it and calls loadNextLineShape again, and the chain ends when no unloaded href remains.
 * Every polyline added is kept in shapes so that clear() can remove it from the map.
 */
package com.fensanix.features.livebuses.api.provider

import android.app.Activity

import com.fensanix.api.helper.ShapeHelper
import com.fensanix.features.explore.api.provider.ShapesProvider
import com.fensanix.features.linejourney.api.Journey
import com.fensanix.framework.di.FeatureScope
import com.fensanix.framework.util.asPolylineOptions
import com.fensanix.framework.util.latLng
import com.fensanix.framework.util.alpha
import com.fensanix.framework.util.isReady
import com.fensanix.framework.util.resolveColor
import com.fensanix.moose.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

import javax.inject.Inject

import net.callumtaylor.geojson.GeoJsonObject

@FeatureScope
class JourneyShapesProvider @Inject constructor(val shapesHelper: ShapeHelper) : ShapesProvider() {
    /**
     * Captured once from the inherited items; anything other than an ArrayList gives an empty
     * list.
     */
    private val journeys: ArrayList<Journey>
    private var shapes = arrayListOf<Polyline>()
    /**
     * Maps a shape href to its journey and a loaded flag; journeys sharing one href keep only the
     * first journey seen.
     */
    private var shapesLoaded = hashMapOf<String, Pair<Journey, Boolean>>()

    init {
        val list: List<Any?> = items

        this.journeys = when (list) {
            is ArrayList<*> -> list as ArrayList<Journey>
            else -> arrayListOf()
        }
    }

    override fun displayShapes(map: GoogleMap, activity: Activity) {
        // With nothing to show, any previously drawn polylines are removed.
        if (journeys.isNullOrEmpty()) {
            clear()
            return
        }

        for (journey in journeys) {
            if (journey.shapeLink != null) {
                val href = journey.shapeLink!!.href
                // Registered hrefs are skipped whether loaded or not, so repeated calls do not
                // refetch or duplicate shapes.
                if (!shapesLoaded.containsKey(href)) {
                    val pair = Pair(journey, false)
                    shapesLoaded[href] = pair
                }
            } else {
                val polyLineOptions = generateStopLines(journey, activity)
                polyLineOptions?.let { shapes.add(map.addPolyline(it)) }
            }
        }

        // Starts the sequential fetch chain; stop-based lines above are already on the map.
        loadNextLineShape(map, activity)
    }

    private fun loadNextLineShape(map: GoogleMap, activity: Activity) {
        // Picks any href still flagged false (HashMap order is unspecified); null when all are
        // loaded, which ends the chain.
        val shapesLoaded = this.shapesLoaded.filterValues { !it.second }.keys.firstOrNull()
        shapesLoaded?.let { href ->
            shapesHelper.getShapes(href, { data ->
                // Make sure activity isn't null (data returned is a geoJson object)
                if (activity != null) {
                    val geoJson = data as GeoJsonObject

                    // make sure activity is ready
                    synchronized(activity) {
                        // If the activity is not ready, the href stays unflagged and the chain
                        // stops until displayShapes is called again.
                        if (activity.isReady()) {
                            // update UI elements on UI thread
                            activity.runOnUiThread {
                                // add the polyLines to the map
                                if (this.shapesLoaded.containsKey(href)) {
                                    // mark the shape as being loaded
                                    this.shapesLoaded[href] = Pair(this.shapesLoaded[href]!!.first, true)

                                    val line = this.shapesLoaded[href]!!.first

                                    // if the line shape doesn't exist fall back to stops only
                                    if (geoJson.asPolylineOptions().isEmpty()) {
                                        // An empty GeoJSON shape falls back to the stop-based
                                        // line, as for journeys without a link.
                                        val polyLineOptions = generateStopLines(line, activity)
                                        polyLineOptions?.let { shapes.add(map.addPolyline(it)) }
                                    }
                                    // else if the line shape does exist display it
                                    else {
                                        for (polyLine in geoJson.asPolylineOptions()) {
                                            val lineBackground = when (line.line) {
                                                null -> R.attr.accent_primary.resolveColor(activity)
                                                else -> line.line!!.getPolyLineBackgroundColour(activity)
                                            }

                                            // Alpha 127 of 255 is about half opacity, and zIndex 1
                                            // lifts shapes above stop lines, which keep the
                                            // default 0.
                                            val color = lineBackground.alpha(127)
                                            polyLine.color(color)
                                            polyLine.width(8f)
                                            polyLine.zIndex(1f)
                                            shapes.add(map.addPolyline(polyLine))
                                        }
                                    }
                                }

                                // Continues with the next pending href only after this one is
                                // drawn, so requests never overlap.
                                loadNextLineShape(map, activity)
                            }
                        }
                    }
                }
            })
        }

    }

    /**
     * Returns null when the journey has no line or no visit has a location, so callers add
     * nothing.
     */
    private fun generateStopLines(journey: Journey, activity: Activity): PolylineOptions? {
        val line = journey.line ?: return null

        val lineBackground = line.getPolyLineBackgroundColour(activity)
        val polylineOpts = PolylineOptions()
        polylineOpts.color(lineBackground)
        polylineOpts.width(8f)

        // A single located stop is enough to mark the polyline valid.
        var isValid = false
        // build a polyLine based on stop points
        for (visit in journey.visits) {
            val stop = visit.stop!!
            if (stop.location != null) {
                polylineOpts.add(stop.location!!.latLng)
                isValid = true
            }
        }

        return when {
            isValid -> polylineOpts
            else -> null
        }
    }

    /**
     * Emptying shapesLoaded as well means the next displayShapes call fetches every shape again.
     */
    override fun clear() {
        shapesLoaded.clear()
        for (shape in shapes)
            shape.remove()
        shapes.clear()
    }
}

/*
 * Draws the route shapes of a set of lines on a GoogleMap as polylines, fetching each line's
 * shapes link one request at a time. displayShapes registers unseen links in shapesLoaded as
 * pending (false), then starts loadNextLineShape unless a request is already in flight. Each
 * successful response is handled on the UI thread: it marks the link loaded, adds polylines for
 * the matching line and calls loadNextLineShape again, so the chain runs until no pending link
 * remains. shapeRequestPending is shared by these calls to keep only one chain running. clear
 * removes the drawn polylines and forgets every link, so the next display fetches them all again.
 */
package com.fensanix.features.explore.api.provider

import android.app.Activity

import com.fensanix.api.helper.ShapeHelper
import com.fensanix.features.lines.api.Line
import com.fensanix.features.lines.api.helper.LineHelper
import com.fensanix.framework.di.FeatureScope
import com.fensanix.framework.util.alpha
import com.fensanix.framework.util.asPolylineOptions
import com.fensanix.framework.util.isReady
import com.fensanix.moose.util.deduplicate
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Polyline

import javax.inject.Inject

@FeatureScope
class AllLineShapesProvider @Inject constructor(val linesHelper: LineHelper,
                                                val shapesHelper: ShapeHelper) : ShapesProvider() {

    /**
     * Maps each shapes link to whether its response has been handled; the false entries are the
     * queue loadNextLineShape works through.
     */
    internal var shapesLoaded = HashMap<String, Boolean>()
    internal var shapes = ArrayList<Polyline>()
    /**
     * Reset by every outcome: success, retrieve error, network error, or an activity that is not
     * ready.
     */
    private var shapeRequestPending = false
    /**
     * Evaluated once at construction: the inherited items when the cast succeeds, otherwise a new
     * empty list.
     */
    internal val lines = items as? ArrayList<Line> ?: ArrayList<Line>()

    override fun displayShapes(map: GoogleMap, activity: Activity) {
        // With no lines, everything drawn earlier is removed and no request is made.
        if (lines.isEmpty()) {
            clear()
            return
        }
        lines
                .deduplicate()
                .forEach {
                    // Lines without a link are skipped, and a link already present, pending or
                    // loaded, is not re-queued, so it is fetched at most once until clear.
                    if (it.shapesLink != null && !shapesLoaded.containsKey(it.shapesLink!!)) {
                        shapesLoaded[it.shapesLink!!] = false
                    }
                }
        // Shapes are fetched one at a time. Each response starts the next request until no link is
        // pending. A chain already in progress picks up the newly added links itself.
        if (!shapeRequestPending) {
            loadNextLineShape(map, activity)
        }
    }

    internal fun loadNextLineShape(map: GoogleMap, activity: Activity) {
        // A HashMap does not keep insertion order, so which pending link goes next does not follow
        // the order of lines.
        shapesLoaded
                .filter { it.value == false }
                .keys.firstOrNull()
                ?.let { shapeHref ->
                    shapeRequestPending = true
                    shapesHelper.getShapes(shapeHref, { it ->
                        activity?.apply {
                            synchronized(activity) {
                                // The link stays false and the chain stops here; a later
                                // displayShapes call restarts it with this link.
                                if (this.isReady() == false) {
                                    shapeRequestPending = false
                                    return@apply
                                }
                                runOnUiThread {
                                    it.apply {
                                        // Marked loaded before drawing, so a link whose line was
                                        // removed meanwhile is still treated as done.
                                        shapesLoaded[shapeHref] = true
                                        shapeRequestPending = false
                                        it.asPolylineOptions()
                                                .forEach { options ->
                                                    // Chance that line will be deleted whilst response is returning - ON UI
                                                    // thread
                                                    val line: Line? = lines.firstOrNull { it.shapesLink == shapeHref }
                                                    line?.apply {
                                                        // Every segment of a line's shapes gets the same
                                                        // styling: that line's background colour passed
                                                        // through alpha(127), width 8 and z-index 1.
                                                        options.color(line.getPolyLineBackgroundColour(activity).alpha(127))
                                                        options.width(8f)
                                                        options.zIndex(1f)
                                                        shapes.add(map.addPolyline(options))
                                                    }
                                                }
                                        // When no false entries are left, firstOrNull gives null
                                        // and the chain ends with the flag already cleared.
                                        loadNextLineShape(map, activity)
                                    }
                                }
                            }
                        }
                    }, { _, _ -> shapeRequestPending = false }, { shapeRequestPending = false })
                }
    }

    override fun clear() {
        shapesLoaded.clear()
        shapes.forEach(Polyline::remove)
        shapes.clear()
    }
}

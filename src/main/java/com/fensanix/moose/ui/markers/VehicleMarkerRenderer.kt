/*
 * Builds Google Maps marker icons for vehicles on a background dispatcher and applies them on the
 * main thread. renderMarker picks fill, outline and optional arrow drawables depending on whether
 * the vehicle has a bearing and on its type. It stacks those drawables through IconGenerator,
 * rotates the icon relative to the map bearing and scales it by zoom. It then merges a pill-shaped
 * route-name label onto the icon and sets the resulting descriptor only if the marker still has a
 * tag.
 */
package com.fensanix.moose.ui.markers

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import com.fensanix.api.VehicleFeature
import com.fensanix.api.models.MapInfo
import com.fensanix.framework.di.FeatureScope
import com.fensanix.framework.util.addText
import com.fensanix.framework.util.dip
import com.fensanix.framework.util.merge
import com.fensanix.framework.util.resolveDrawable
import com.fensanix.framework.util.rotate
import com.fensanix.framework.util.scale
import com.fensanix.framework.util.sp
import com.fensanix.framework.util.tintDrawable
import com.fensanix.moose.R
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.ui.IconGenerator
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@FeatureScope
class VehicleMarkerRenderer @Inject constructor() {

    /**
     * Bitmap decoding, drawing and scaling run here so that the main thread only receives the
     * finished descriptor.
     */
    private val dispatcher = Dispatchers.Default

    /**
     * Returns without touching the marker when the MapInfo carries no item; a null line in the
     * vehicle's embeds throws through the non-null assertions below.
     */
    suspend fun renderMarker(context: Context, marker: Marker, info: MapInfo<VehicleFeature>) {
        val vehicle = info.item ?: return
        val uiMode =
            context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val isNightMode = uiMode == Configuration.UI_MODE_NIGHT_YES

        val markerBitmap = withContext(dispatcher) {
            // Names longer than four characters are cut to their first character plus an ellipsis,
            // e.g. "12345" becomes "1…", while "N12" is kept as is.
            val routeName = vehicle.embeds.line!!.name.let {
                if (it.length > 4) "${it.substring(0, 1)}…" else it
            }
            val vehicleBearing = vehicle.properties.bearing
            val backgroundColour = vehicle.embeds.line!!.getLineBackgroundColour(context)
            val foregroundColour = vehicle.embeds.line!!.getLineForegroundColour(context)
            val mapBearing = info.bearing

            val scaleModifier: Float
            val background: Drawable
            val outline: Drawable?
            val arrow: Drawable?
            if (vehicleBearing != null) {
                // A meta "type" of exactly "tram" selects the tram drawables; any other value, a
                // non-string or a missing key falls back to the generic vehicle set.
                val resources = when (vehicle.properties.meta["type"] as? String) {
                    "tram" -> Triple(
                        R.drawable.marker_tram_fill,
                        R.drawable.marker_tram_outline,
                        R.drawable.marker_tram_arrow
                    )
                    else -> Triple(
                        R.drawable.marker_vehicle_fill,
                        R.drawable.marker_vehicle_outline,
                        R.drawable.marker_vehicle_arrow
                    )
                }

                // Ranges are inclusive and checked top to bottom, so a boundary zoom such as 15.0
                // matches the first branch and gives 0.4; zooms below 1 or above 20 fall to 1.0.
                scaleModifier = when (info.zoom) {
                    in 1.0f..15.0f -> 0.4f
                    in 15.0f..16.0f -> 0.5f
                    in 16.0f..17.0f -> 0.6f
                    in 17.0f..18.0f -> 0.7f
                    in 18.0f..19.0f -> 0.8f
                    in 19.0f..20.0f -> 0.9f
                    else -> 1.0f
                }

                background = resources.first.resolveDrawable(context)!!.tintDrawable(backgroundColour)
                outline = resources.second.resolveDrawable(context)
                // The arrow is tinted white in night mode and dark grey otherwise so it contrasts
                // with the map theme, while the fill takes the line's background colour.
                arrow = resources.third.resolveDrawable(context)!!.tintDrawable(
                    if (isNightMode) 0xFFFFFFFF.toInt() else 0xFF323232.toInt()
                )
            } else {
                // Markers without a bearing use the bearing-less drawables and never shrink below
                // 0.6, against 0.4 for directional ones.
                scaleModifier = when (info.zoom) {
                    in 1.0f..17.0f -> 0.6f
                    in 17.0f..18.0f -> 0.7f
                    in 18.0f..19.0f -> 0.8f
                    in 19.0f..20.0f -> 0.9f
                    else -> 1.0f
                }

                background =
                    R.drawable.marker_bearing_fill.resolveDrawable(context)!!.tintDrawable(backgroundColour)
                outline = R.drawable.marker_bearing_outline.resolveDrawable(context)
                arrow = null
            }

            val builder = IconGenerator(context).apply {
                // LayerDrawable draws in array order, so the outline sits over the fill and the
                // arrow, when present, is drawn on top.
                setBackground(
                    LayerDrawable(
                        arrayListOf(
                            background,
                            outline
                        ).apply {
                            if (arrow != null) add(arrow)
                        }.toTypedArray()
                    )
                )
            }

            // Rotation is applied before scaling, and only directional markers are rotated.
            val markerBitmap = builder.makeIcon().let {
                if (vehicleBearing != null)
                    it.rotate(vehicleBearing.toFloat().normaliseBearing(mapBearing))
                else
                    it
            }.scale(scaleModifier)

            // Add route name
            val textBounds = Rect()
            val textPaint = Paint().apply {
                textSize = 15f.sp(context)
                getTextBounds(routeName, 0, routeName.length, textBounds)
            }
            // Padding of 16dp in width and 8dp in height is added around the measured text to give
            // the label its margins.
            textBounds.right += 16.dip(context)
            textBounds.bottom += 8.dip(context)

            val textBitmap =
                Bitmap.createBitmap(textBounds.width(), textBounds.height(), Bitmap.Config.ARGB_8888)
                    .apply {
                        val canvas = Canvas(this)
                        val paint =
                            (android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG))
                                .apply {
                                    color = 0xBF000000.toInt()
                                    style = android.graphics.Paint.Style.FILL
                                }
                        // A corner radius equal to the bitmap height makes the translucent black
                        // fill a fully rounded pill.
                        canvas.drawRoundRect(
                            0.0f,
                            0.0f,
                            canvas.width.toFloat(),
                            canvas.height.toFloat(),
                            (canvas.height).toFloat(),
                            (canvas.height).toFloat(),
                            paint
                        )
                        (paint).color = 0xFFFFFFFF.toInt()
                        (paint).style = android.graphics.Paint.Style.STROKE
                        (paint).strokeWidth = 2.0f
                        // The white 2px outline is redrawn on the same pill inset by one pixel at
                        // the top and left, with its bottom edge one pixel above the bitmap's.
                        canvas.drawRoundRect(
                            1.0f,
                            1.0f,
                            canvas.width.toFloat(),
                            canvas.height - 1.0f,
                            (canvas.height).toFloat(),
                            (canvas.height).toFloat(),
                            paint
                        )
                        // Text is drawn at 12sp while the bounds were measured at 15sp, so the
                        // label has extra room around the glyphs.
                        addText(routeName, textSize = 12f.sp(context))
                    }

            // The label bitmap is merged with the rotated, scaled icon, and the result is wrapped
            // as a map BitmapDescriptor.
            markerBitmap.merge(textBitmap).let(BitmapDescriptorFactory::fromBitmap)
        }

        withContext(Dispatchers.Main) {
            // If the marker's tag is null by the time rendering finishes, the icon is left
            // unchanged.
            if (marker.tag == null) return@withContext
            marker.setIcon(markerBitmap)
        }
    }

    /**
     * Converts the vehicle bearing into one relative to the map, e.g. vehicle 90 and map 30 give
     * 90 + 330 = 420, reduced to 60. Only values above 360 are wrapped, so a result of exactly 360
     * stays 360.
     */
    private fun Float.normaliseBearing(bearing: Float): Float {
        var direction = this + (360 - bearing)
        while (direction > 360) direction -= 360
        return direction
    }
}

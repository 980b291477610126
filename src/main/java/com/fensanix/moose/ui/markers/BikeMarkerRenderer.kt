/*
 * Draws bike-share map markers as bitmaps and applies them to Google Maps markers. renderMarker
 * builds the icon on the Default dispatcher, then switches to Main to set it, since Marker must be
 * touched on the main thread. createIcon layers a scaled background shape, a white stroke and a
 * scheme-specific bike glyph, each paired with its colour. Selected markers get a darkened fill.
 */
package com.fensanix.moose.ui.markers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color

import androidx.core.graphics.ColorUtils

import com.fensanix.api.model.Colours
import com.fensanix.api.models.MapInfo
import com.fensanix.features.explore.api.BikeShareBike
import com.fensanix.framework.di.FeatureScope
import com.fensanix.framework.util.dip
import com.fensanix.framework.util.getDrawable
import com.fensanix.framework.util.resolveColor
import com.fensanix.moose.R
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@FeatureScope
class BikeMarkerRenderer @Inject constructor() {

    private val dispatcher = Dispatchers.Default

    suspend fun renderMarker(
        context: Context,
        marker: Marker,
        info: MapInfo<BikeShareBike>,
        branding: Colours
    ) {
        val bitmapDescriptor = withContext(dispatcher) {
            // Both !! throw a NullPointerException if the item or its scheme name is null, before
            // any drawing starts.
            createIcon(context, info.selected, info.item!!.links.scheme.name!!, branding)
        }

        withContext(Dispatchers.Main) {
            // Because the render suspends between threads, the tag is checked only after the
            // bitmap is ready. A marker whose tag is null by then is left unchanged.
            if (marker.tag != null) {
                marker.setIcon(bitmapDescriptor)
            }
        }
    }

    private fun createIcon(context: Context, selected: Boolean = false, scheme: String, branding: Colours): BitmapDescriptor {

        // Color.parseColor throws IllegalArgumentException on an unparseable string. A null field
        // falls back to the theme attribute.
        val bgColor = if (branding.background != null) Color.parseColor(branding.background) else R.attr.success_primary.resolveColor(context)
        val fgColor = if (branding.foreground != null) Color.parseColor(branding.foreground) else R.attr.text_success_primary.resolveColor(context)
        val iconColor = bgColor

        // Selected markers are drawn darker
        val fillColor = if (selected) {
            // Each channel keeps 60% of its value. For example, 0xFF4CAF50 becomes 0xFF2D6930,
            // with alpha unchanged at 255.
            ColorUtils.blendARGB(iconColor, Color.BLACK, 0.4f)
        } else {
            iconColor
        }

        val background = context.getDrawable(R.drawable.marker_bikestation, fillColor)
        val bgStroke = context.getDrawable(R.drawable.marker_bikestation_stroke, Color.WHITE)

        val defaultDrawable = context.getDrawable(R.drawable.marker_bike_default, fgColor)
        // Scheme names match case-insensitively. Any other name, including an empty one, uses
        // defaultDrawable, which is loaded even when unused.
        val bgDrawable = if ("nextbike".equals(scheme, ignoreCase = true)) {
            context.getDrawable(R.drawable.marker_bike_nextbike, fgColor)
        } else if ("beryl".equals(scheme, ignoreCase = true)) {
            context.getDrawable(R.drawable.marker_bike_beryl, fgColor)
        } else if ("mobike".equals(scheme, ignoreCase = true)) {
            context.getDrawable(R.drawable.marker_bike_mobike, fgColor)
        } else if ("jump".equals(scheme, ignoreCase = true)) {
            context.getDrawable(R.drawable.marker_bike_jump, fgColor)
        } else defaultDrawable

        val scale = 0.85f

        // Both sizes come from the background shape. For example, a 60x80 intrinsic size gives a
        // 51x68 bitmap.
        val width = (background.intrinsicWidth * scale).toInt()
        val height = (background.intrinsicHeight * scale).toInt()

        // Bitmap.createBitmap throws if width or height is zero or negative, as happens for a
        // drawable with no intrinsic size.
        val bitmap = Bitmap.createBitmap(
            width,
            height,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)
        // Draw order sets layering: fill first, stroke over it, glyph on top.
        background.setBounds(0, 0, width, height)
        background.draw(canvas)

        bgStroke.setBounds(0, 0, width, height)
        bgStroke.draw(canvas)

        val uw = (bgDrawable.intrinsicWidth * scale).toInt()
        val uh = (bgDrawable.intrinsicHeight * scale).toInt()

        // Centre the bike icon, shifted slightly upwards
        val left = (width - uw) / 2
        // For example, a 24x24 glyph scales to 20x20, giving left (51-20)/2 = 15 and top (68-20)/2
        // = 24 minus 2.dip(context).
        val top = (height - uh) / 2 - 2.dip(context)

        bgDrawable.setBounds(
            left,
            top,
            left + uw,
            top + uh
        )
        bgDrawable.draw(canvas)

        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

}

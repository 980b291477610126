/*
 * Builds and applies map marker icons for bike-share stations. renderMarker draws the bitmap on a
 * background dispatcher through createIcon, then switches to the main thread to set it on the
 * Marker. createIcon picks a fill colour from the branding or theme attributes, greys it when no
 * bikes are available and darkens it when the station is selected. It then layers the station
 * shape, its stroke, a scheme logo and a rounded count badge onto one ARGB bitmap. The bitmap is
 * enlarged by half the badge's size so the badge can overhang the shape's top-right area.
 */
package com.fensanix.moose.ui.markers

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import com.fensanix.api.model.Colours
import com.fensanix.api.models.MapInfo
import com.fensanix.features.explore.api.BikeShareStation
import com.fensanix.framework.di.FeatureScope
import com.fensanix.framework.util.dip
import com.fensanix.framework.util.getDrawable
import com.fensanix.framework.util.resolveColor
import com.fensanix.moose.R
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@FeatureScope
class BikeStationMarkerRenderer @Inject constructor() {

    /**
     * Dispatchers.Default keeps the bitmap drawing in createIcon off the main thread.
     */
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default

    /**
     * Does nothing when info.item is null, and requires the station's scheme name to be non-null.
     */
    suspend fun renderMarker(context: Context, marker: Marker, info: MapInfo<BikeShareStation>, branding: Colours) {
        info.item?.let { bike ->
            val backgroundBitmap = withContext(dispatcher) {
                createIcon(context, selected = info.selected, available = bike.available, scheme = bike.links.scheme.name!!, branding = branding)
            }

            // Only markers that still carry a tag get the new icon.
            withContext(Dispatchers.Main) {
                // Google Maps marker calls must run on the UI thread, and a marker whose tag is
                // null is left with its current icon.
                when (marker.tag){
                    null -> {}
                    else -> marker.setIcon(backgroundBitmap)
                }
            }
        }
    }

    /**
     * Colour decisions run in a fixed order: branding or theme colour first, then the grey
     * override, then the selection darkening. Each later step works on the result of the earlier
     * one.
     */
    private fun createIcon(context: Context, selected: Boolean = false, available: Int = 0, scheme: String, branding: Colours): BitmapDescriptor {
        val res = context.resources
        val isNightMode = res.configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

        var backgroundColor: Int
        var bubbleStrokeColor: Int

        // Color.parseColor throws IllegalArgumentException if a branding string is not a
        // recognised colour.
        if(branding.background == null)
        {
            backgroundColor = R.attr.success_primary.resolveColor(context)
        }        else {
            backgroundColor = Color.parseColor(branding.background)
        }

        if(branding.foreground == null)
        {
            bubbleStrokeColor= R.attr.text_success_primary.resolveColor(context)
        }
        else {
            bubbleStrokeColor= Color.parseColor(branding.foreground)
        }

        // With no bikes available, the grey replaces any brand colour, using a darker grey in
        // night mode.
        if (available == 0) {
            if (isNightMode) {
                backgroundColor = 0xff444d54L.toInt()
            } else {
                backgroundColor = 0xffb8bcbfL.toInt()
            }
        }

        // Mixes in 40% black. This also applies to the grey of an empty station, so a selected
        // empty marker is darker still.
        if (selected) backgroundColor = ColorUtils.blendARGB(backgroundColor, 0xff000000L.toInt(), 0.4f)


        val backgroundDrawable = context.getDrawable(R.drawable.marker_bikestation, backgroundColor)
        // -1 is 0xFFFFFFFF as an ARGB int.
        val backgroundStrokeDrawable = context.getDrawable(R.drawable.marker_bikestation_stroke, -1)
        var schemeDrawable = context.getDrawable(R.drawable.marker_bike_default, bubbleStrokeColor)

        // Scheme names are matched ignoring case, and any other scheme keeps the default logo
        // chosen above.
        if ("nextbike".equals(scheme, true)) {
            schemeDrawable = context.getDrawable(R.drawable.marker_bike_nextbike, bubbleStrokeColor)
        } else if ("beryl".equals(scheme, true)) {
            schemeDrawable = context.getDrawable(R.drawable.marker_bike_beryl, bubbleStrokeColor)
        } else if ("mobike".equals(scheme, true)) {
            schemeDrawable = context.getDrawable(R.drawable.marker_bike_mobike, bubbleStrokeColor)
        } else if ("jump".equals(scheme, true)) {
            schemeDrawable = context.getDrawable(R.drawable.marker_bike_jump, bubbleStrokeColor)
        }

        // Counts above 9 collapse to a fixed label, so 12 becomes "9+" while 0 becomes "0".
        val countText = "" + if (available > 9) "9+" else available
        val textSize = 32f
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.color = 0xff000000L.toInt()
        paint.typeface = ResourcesCompat.getFont(context, R.font.medium_font)
        paint.textSize = textSize
        // Adds 12dp of padding to the measured text, and the layout below centres the text within
        // that width.
        val textWidth = (paint.measureText(countText) + 12.dip(context)).toInt()


        val staticLayout = StaticLayout(
            countText,
                paint,
                textWidth,
                Layout.Alignment.ALIGN_CENTER,
                1f,
                0f,
                true)

        // If the badge is 60px wide and its layout 40px tall, xOffset is 30 and yOffset is 20. The
        // bitmap is then the shape's size plus 30 by 20, and the shape is drawn 20px down.
        val yOffset = staticLayout.height / 2
        val xOffset = textWidth / 2
        val width = backgroundDrawable.intrinsicWidth + xOffset
        val height = backgroundDrawable.intrinsicHeight + yOffset
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)

        backgroundDrawable.setBounds(0, yOffset, backgroundDrawable.intrinsicWidth, yOffset + backgroundDrawable.intrinsicHeight)
        backgroundDrawable.draw(canvas)

        backgroundStrokeDrawable.setBounds(0, yOffset, backgroundDrawable.intrinsicWidth, yOffset + backgroundDrawable.intrinsicHeight)
        backgroundStrokeDrawable.draw(canvas )

        val left = yOffset + (backgroundDrawable.intrinsicWidth / 2)
        val top = yOffset + (backgroundDrawable.intrinsicHeight / 2 )

        // The scheme icon is drawn as a square using the background's width.
        schemeDrawable.setBounds(0, yOffset, backgroundDrawable.intrinsicWidth, yOffset + backgroundDrawable.intrinsicWidth)
        schemeDrawable.draw(canvas)

        if (countText.isNotEmpty()) {
            canvas.save()
            // Places the badge's left edge 4px left of (shape width − half the badge width), 4px
            // from the top, so it straddles the shape's right edge.
            canvas.translate((backgroundDrawable.intrinsicWidth - xOffset).toFloat()  - 4, 4f )

            val paintRect = Paint(Paint.ANTI_ALIAS_FLAG)
            paintRect.color = Color.WHITE
            paintRect.style = Paint.Style.FILL
            val shapeRect = RectF(0f, 4f, staticLayout.width.toFloat(), staticLayout.height.toFloat())
            canvas.drawRoundRect(shapeRect, 20f, 20f, paintRect)

            paintRect.style = Paint.Style.STROKE
            // The outline reuses the final fill colour, so it follows the grey and selected
            // variants too.
            paintRect.color = backgroundColor
            paintRect.strokeWidth = 4f
            canvas.drawRoundRect(shapeRect, 20f, 20f, paintRect)

            staticLayout.draw(canvas)

            // Undoes the translate so the canvas is back in its original coordinates before the
            // bitmap is wrapped.
            canvas.restore()
        }
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

}

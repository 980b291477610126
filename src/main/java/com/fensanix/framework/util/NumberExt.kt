/*
 * Extension helpers for color ints, distance text, coordinates and display units. Colors are
 * blended or given new alpha through ColorUtils. dip, sp, mm and pt convert a value to pixels with
 * TypedValue.applyDimension and the context's display metrics.
 */
package com.fensanix.framework.util

import android.content.Context
import android.util.TypedValue
import androidx.core.graphics.ColorUtils
import java.math.BigDecimal
import java.math.RoundingMode

// Blends towards transparent black
fun Int.darken(factor: Float = 1f) = ColorUtils.blendARGB(this, 0, factor)

// Blends towards transparent white
fun Int.lighten(factor: Float = 1f) = ColorUtils.blendARGB(
  this,
  0x00FFFFFF,
  factor
)

/**
 * factor is the new alpha, 0 to 255; the default of 255 makes the color fully opaque.
 */
fun Int.alpha(factor: Int = 255) = ColorUtils.setAlphaComponent(this, factor)

/**
 * Below 1000 the value is cut to whole metres, so 999.9 gives "999 metres" and 1.5 gives "1
 * metre". From 1000 on it is shown in kilometres with one decimal, so 1500 gives "1.5 km".
 */
fun Float.asDistanceString(): String = when (this < 1000.0) {
  true -> this.toInt().run {
    "$this metre${if (this > 1) "s" else ""}"
  }
  else -> "%.1f km".format(this / 1000f)
}

/**
 * FLOOR rounds toward negative infinity, so 1.2345678 becomes 1.234567 but -1.2345678 becomes
 * -1.234568.
 */
fun Number.asCoordinate() = BigDecimal(toDouble()).setScale(6, RoundingMode.FLOOR).toDouble()

fun Float.dip(context: Context) =
  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics)

fun Double.dip(context: Context) =
  TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    this.toFloat(),
    context.resources.displayMetrics
  ).toDouble()

/**
 * toInt cuts toward zero: 3 dp at density 1.5 is 4.5 px, which becomes 4.
 */
fun Int.dip(context: Context) =
  TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    this.toFloat(),
    context.resources.displayMetrics
  ).toInt()

fun Number.sp(context: Context) =
  TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_SP,
    this.toFloat(),
    context.resources.displayMetrics
  )

fun Number.mm(context: Context) =
  TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_MM,
    this.toFloat(),
    context.resources.displayMetrics
  )

fun Number.pt(context: Context) =
  TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_PT,
    this.toFloat(),
    context.resources.displayMetrics
  )

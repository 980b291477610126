/*
 * Loads drawables with an optional tint, builds pressed and disabled variants from one color, and
 * reads values from theme attributes. The resolve functions share one path: the attribute is
 * looked up in the context's theme with references followed, and the result is read from a
 * TypedValue.
 */
package com.fensanix.framework.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat

fun Context.getVectorDrawable(@DrawableRes id: Int, @ColorInt tint: Int? = null): Drawable =
  getDrawable(id, tint)

/**
 * The !! throws if the id yields no drawable.
 */
fun Context.getDrawable(@DrawableRes id: Int, @ColorInt tint: Int? = null): Drawable =
  ContextCompat.getDrawable(this, id)!!
    .tintDrawable(tint)

/**
 * A null tint returns the receiver unchanged. Otherwise the drawable is wrapped and mutated first,
 * so the tint does not spread to other drawables that share its state. Callers must use the
 * returned drawable.
 */
fun Drawable.tintDrawable(@ColorInt tint: Int? = null): Drawable {
  tint ?: return this
  val wrapDrawable = DrawableCompat.wrap(this).mutate()
  DrawableCompat.setTint(wrapDrawable, tint)
  return wrapDrawable
}

/**
 * Uses an SRC_IN color filter instead of a tint, which fills the drawable's visible shape with the
 * tint color. A null drawable clears the image.
 */
fun ImageView.setImageResource(@DrawableRes resource: Int, @ColorInt tint: Int) {
  val drawable = ResourcesCompat.getDrawable(context.resources, resource, null)
  drawable?.setColorFilter(tint, PorterDuff.Mode.SRC_IN)
  setImageDrawable(drawable)
}

/**
 * A StateListDrawable uses the first state that matches, in the order added, so a pressed view
 * shows the 10% darker color and a disabled one the 20% darker color. Blending toward transparent
 * black also lowers alpha.
 */
fun @receiver:ColorInt Int.asStateListDrawable() = StateListDrawable().apply {
  addState(
    intArrayOf(android.R.attr.state_pressed),
    ColorDrawable(this@asStateListDrawable.darken(0.1f))
  )
  addState(
    intArrayOf(-android.R.attr.state_enabled),
    ColorDrawable(this@asStateListDrawable.darken(0.2f))
  )
  addState(
    intArrayOf(android.R.attr.state_enabled),
    ColorDrawable(this@asStateListDrawable))
}

/**
 * Same state order as asStateListDrawable. With includeDark false only the enabled state is
 * listed.
 */
fun @receiver:ColorInt Int.asColorStateList(includeDark: Boolean = true) = if(includeDark) ColorStateList(
  arrayOf(
    intArrayOf(android.R.attr.state_pressed),
    intArrayOf(-android.R.attr.state_enabled),
    intArrayOf(android.R.attr.state_enabled)
  ),
  intArrayOf(
    darken(0.1f),
    darken(0.2f),
    this
  )
) else ColorStateList(
  arrayOf(intArrayOf(android.R.attr.state_enabled)),
  intArrayOf(this))

/**
 * Returns the raw data of the resolved value, or -1 when there is no context or theme. tv.data
 * stays 0 if the attribute is not found.
 */
fun @receiver:AttrRes Int.resolveInt(themedContext: Context?): Int {
  val tv = TypedValue()
  val theme = themedContext?.theme
  if (theme != null) {
    theme.resolveAttribute(this, tv, true)
    return tv.data
  }
  return -1
}

/**
 * Returns the id of the resource the attribute points to, or 0 if its value does not come from a
 * resource.
 */
fun @receiver:AttrRes Int.resolveRes(themedContext: Context?): Int {
  val tv = TypedValue()
  val theme = themedContext?.theme
  if (theme != null) {
    theme.resolveAttribute(this, tv, true)
    return tv.resourceId
  }
  return -1
}

/**
 * The -1 fallback is the same int as opaque white.
 */
fun @receiver:AttrRes Int.resolveColor(themedContext: Context?): Int {
  return resolveInt(themedContext)
}

fun @receiver:AttrRes Int.resolveColorList(
  themedContext: Context
): ColorStateList? {
  // If resolveRes gives 0, the lookup throws Resources.NotFoundException.
  return ResourcesCompat.getColorStateList(
    themedContext.resources, resolveRes(themedContext),
    themedContext.theme
  )
}

fun @receiver:AttrRes Int.resolveDrawable(
  context: Context
): Drawable? {
  // The receiver is passed straight to getDrawable as a drawable id; the theme only styles the
  // loaded drawable.
  return ResourcesCompat.getDrawable(
    context.resources, this,
    context.theme
  )
}

/**
 * getDimension returns pixels, already scaled by the display metrics.
 */
fun @receiver:DimenRes Int.dimen(context: Context): Float = context.resources.getDimension(this)

// Plain-function forms of the extensions above. The JVM names differ because each would otherwise
// have the same Java signature as its extension, which Java callers already use.

@JvmName("getDrawableOf")
fun getDrawable(context: Context, @DrawableRes id: Int, @ColorInt tint: Int? = null): Drawable =
  context.getDrawable(id, tint)

@JvmName("tintDrawableOf")
fun tintDrawable(drawable: Drawable, @ColorInt tint: Int? = null): Drawable = drawable.tintDrawable(tint)

@JvmName("resolveIntOf")
fun resolveInt(@AttrRes attr: Int, themedContext: Context?): Int = attr.resolveInt(themedContext)

@JvmName("resolveResOf")
fun resolveRes(@AttrRes attr: Int, themedContext: Context?): Int = attr.resolveRes(themedContext)

@JvmName("resolveColorOf")
fun resolveColor(@AttrRes attr: Int, themedContext: Context?): Int = attr.resolveColor(themedContext)

@JvmName("resolveDrawableOf")
fun resolveDrawable(@DrawableRes id: Int, context: Context): Drawable? = id.resolveDrawable(context)

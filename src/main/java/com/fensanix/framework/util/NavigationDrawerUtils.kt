/*
 * Builds the navigation-drawer menu icon as a new `BitmapDrawable`. The vector is optionally
 * tinted with a colour attribute and rasterised at its intrinsic size. When highlighted, an
 * accent-coloured dot is painted near its top-right corner.
 */
package com.fensanix.framework.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import androidx.annotation.AttrRes

import com.fensanix.framework.R

@Suppress("MemberVisibilityCanPrivate")
object NavigationDrawerUtils {
    /**
     * A value of -1 tells the other overload to skip tinting.
     */
    @JvmStatic
    fun getMenuIcon(context: Context, highlight: Boolean): Drawable =
        getMenuIcon(context, -1, highlight)

    @JvmStatic
    fun getMenuIcon(context: Context,
                    @AttrRes menuRes: Int,
                    highlight: Boolean): Drawable =
        R.drawable.ic_nav_menu.resolveDrawable(context)!!.also {
            if (menuRes != -1) {
                it.setColorFilter(menuRes.resolveColor(context), PorterDuff.Mode.SRC_IN)
            }
        }.run { 
            val navIcon = this
            val bitmap = Bitmap.createBitmap(navIcon.intrinsicWidth, navIcon.intrinsicHeight, Bitmap.Config.ARGB_8888)

            val canvas = Canvas(bitmap)
            navIcon.setBounds(0, 0, canvas.width, canvas.height)
            navIcon.draw(canvas)

            if (highlight) {
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                paint.color = R.attr.accent_primary.resolveColor(context)

                // Integer division throughout: for a 24×24 icon the radius is 4, and the dot
                // centre is at (24/5·4, 24/4) = (16, 6).
                val radius = navIcon.intrinsicHeight / 5

                canvas.drawCircle((bitmap.width / 5 * 4).toFloat(), (bitmap.height / 4).toFloat(), radius.toFloat(), paint)
            }
            BitmapDrawable(context.resources, bitmap)
        }
}

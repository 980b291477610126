/*
 * Bitmap helpers. colourise and addText draw into the receiver and return that same object, while
 * scale, rotate and merge return new bitmaps. Drawing into the receiver through a Canvas needs a
 * mutable bitmap.
 */
package com.fensanix.framework.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect

fun Bitmap.colourise(color: Int): Bitmap {
    val canvas = Canvas(this)
    val paint = Paint().apply {
        // SRC_IN keeps each pixel's alpha and replaces its colour with color, so the shape keeps
        // its outline and becomes one flat tint.
        colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
    canvas.drawBitmap(this, Matrix(), paint)
    return this
}

fun Bitmap.scale(factor: Float): Bitmap {
    // Sizes are truncated, so factor 0.5 on a 101 px wide bitmap gives 50 px.
    return Bitmap.createScaledBitmap(this, (width * factor).toInt(), (height * factor).toInt(), true)
}

fun Bitmap.merge(other: Bitmap): Bitmap {
    // The canvas is the sum of both sizes. A 100x100 and a 50x50 give 150x150, with the first
    // drawn at (25,25) and the second on top at (50,50).
    val newBitmap = Bitmap.createBitmap(
        width + other.width,
        height + other.height,
        this.config
    )
    val canvas = Canvas(newBitmap)
    canvas.drawBitmap(
        this,
        (newBitmap.width - width) / 2F,
        (newBitmap.height - height) / 2F,
        null
    )
    canvas.drawBitmap(
        other,
        (newBitmap.width - other.width) / 2F,
        (newBitmap.height - other.height) / 2F,
        null
    )
    return newBitmap
}

fun Bitmap.rotate(angle: Float): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(angle)
    // For angles that are not multiples of 90, the result is larger than the source because it
    // holds the rotated bounding box.
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

fun Bitmap.addText(
    text: String,
    color: Int = Color.WHITE,
    textSize: Float = 50f
): Bitmap {
    val canvas = Canvas(this)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.apply {
        this.color = color
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER
        this.textSize = textSize
    }
    val textBounds = Rect()
    paint.getTextBounds(text, 0, text.length, textBounds)

    // Align.CENTER centres x. Subtracting half of descent plus ascent (ascent is negative) lowers
    // the baseline so the glyphs sit vertically centred.
    canvas.drawText(
        text,
        canvas.width.toFloat() / 2,
        canvas.height / 2 - (paint.descent() + paint.ascent()) / 2,
        paint
    )
    return this
}

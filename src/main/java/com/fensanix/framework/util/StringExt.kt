/*
 * Small independent String extensions for display and navigation; each builds its result from the
 * receiver, plus a Context where theme colours are read or an Activity is launched.
 */
package com.fensanix.framework.util

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import androidx.browser.customtabs.CustomTabsIntent
import com.fensanix.api.model.Link
import com.fensanix.framework.R

fun String?.toLink(): Link = Link(this ?: "")

/**
 * Null and empty strings both yield defaultValue(), and the lambda runs only then; a blank "  "
 * comes back unchanged.
 */
infix fun String?.ifNullOrEmpty(defaultValue: () -> String): String {
    return when (this?.isEmpty()) {
        null, true -> defaultValue()
        else -> this
    }
}

/**
 * Bolds only the first case-insensitive match; "Hello World".highlight("world") bolds indices 6 to
 * 11.
 */
fun String.highlight(highlight: String): SpannableString {
    val str = SpannableString(this)
    if (!this.contains(highlight, ignoreCase = true)) {
        return str
    }

    val start = this.indexOf(highlight, ignoreCase = true)
    val end = start + highlight.length

    if (start >= 0 && end <= this.length) {
        str.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    }

    return str
}

fun String.bolden(): SpannableString {
    return SpannableString(this).also { s ->
        s.setSpan(StyleSpan(Typeface.BOLD), 0, s.length, 0)
    }
}

/**
 * The input is trimmed before parsing and the result after it, which drops the trailing whitespace
 * Html adds for block tags.
 */
fun String.fromHtml(): CharSequence = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    Html.fromHtml(trim(), Html.FROM_HTML_MODE_LEGACY)
} else {
    Html.fromHtml(trim())
}).trim()

/**
 * FLAG_ACTIVITY_NEW_TASK allows launching from a non-Activity context; the toolbar takes the
 * theme's primary colour.
 */
fun String.openUrl(context: Context) = CustomTabsIntent.Builder()
    .setToolbarColor(resolveColor(R.attr.primary_primary, context))
    .build()
    .also { it.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK }
    .launchUrl(context, Uri.parse(this))

/**
 * Color.parseColor throws IllegalArgumentException for strings it cannot parse.
 */
fun String.asColourInt(): Int = Color.parseColor(this)

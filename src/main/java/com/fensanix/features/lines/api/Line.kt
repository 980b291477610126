/*
 * Models a transit line read from JSON and passed between Android components as a Parcelable, with
 * derived properties that reach into the embedded brand and operator and the links block. The
 * colour methods use the line's own API colours only when MooseConstants.lineColours is on and the
 * needed strings are non-empty; otherwise they fall back to theme attributes.
 */
package com.fensanix.features.lines.api

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import androidx.core.graphics.ColorUtils
import com.fensanix.api.model.Colours
import com.fensanix.framework.util.resolveColor
import com.fensanix.framework.util.resolveInt
import com.fensanix.framework.util.toLink
import com.fensanix.moose.R
import com.fensanix.moose.di.MooseConstants
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class Line (
  @Json(name = "id")
  var id: String = "",
  @Json(name = "name")
  var name: String = "",
  @Json(name = "title")
  var _title: String? = null,
  @Json(name = "description")
  var description: String = "",
  @Json(name = "colors")
  var colors: Colours = Colours(),
  @Json(name = "_embedded")
  var embeds: LineEmbeds = LineEmbeds(),
  @Json(name = "_links")
  var links: LineLinks = LineLinks(),
  @Json(name = "href")
  var _href: String = ""
) : Parcelable {
  /**
   * Computed once at construction, so later changes to _title or name don't update it.
   */
  val title: String = _title ?: name

  /**
   * Example: title "X1" with linked lines named "X2" and "X3" gives "X1, X2, X3"; with no linked
   * lines it is just the title.
   */
  val lineNameWithLinkedLines: String
    get() = title + if(links.lines.isNotEmpty()) {
      ", " + links.lines.joinToString(", ") { it.name }
    } else { "" }
  /**
   * The getter returns _href whenever it is non-empty, so a value set here is read back only while
   * _href is empty.
   */
  var href: String
    get() = if (_href.isNotEmpty()) { _href } else { links.self.href }
    set(value) { links.self = value.toLink() }

  val timetableLink: TimetableLink? get() = links.timetable
  val vehiclesLink: String? get() = links.vehicles?.href
  val shapesLink: String? get() = links.shapes?.href
  /**
   * A missing brand allows the operator name, because null != false. The result is null when the
   * brand hides the name or when the name is null or empty.
   */
  val operatorName: String? get() {
    return if (embeds.brand?.showOperatorName() != false && embeds.operator?.name.isNullOrEmpty().not()) {
      embeds.operator?.name
    }
    else {
      null
    }
  }
  val logoHref: String? get() = embeds.brand?.links?.logo?.href
  val brand: LineBrand? get() = embeds.brand
  val linkedLines: ArrayList<Line> get() = links.lines

  fun getPolyLineBackgroundColour(context: Context): Int{
    val lineBgColour = getLineBackgroundColour(context)
    val monochromeColour = R.attr.accent_primary.resolveColor(context)
    // A colour equal to the theme accent, as the fallback always is, is returned without
    // adjustment.
    if (lineBgColour == monochromeColour) {
      return lineBgColour
    }
    // Luminance runs from 0 to 1. Example: luminance 0.3 in dark mode takes the 0.35 blend, while
    // luminance 0.7, or any colour in light mode, takes the 0.2 blend.
    val luminance = ColorUtils.calculateLuminance(lineBgColour)
    val isDarkMode =
      (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
        Configuration.UI_MODE_NIGHT_YES
    // Lighten darker lines in dark mode, otherwise darken slightly
    return if (isDarkMode && luminance <= 0.6) {
      ColorUtils.blendARGB(lineBgColour, 0xFFFFFF, 0.35f)
    } else {
      ColorUtils.blendARGB(lineBgColour, 0, 0.2f)
    }
  }

  fun getLineBackgroundColour(context: Context): Int {
    return if (MooseConstants.lineColours &&
      !this.colors.background.isNullOrEmpty()) {
      // Color.parseColor throws IllegalArgumentException for a string it can't parse, so a
      // malformed API colour fails here.
      Color.parseColor(this.colors.background)
    } else {
      R.attr.accent_primary.resolveColor(context)
    }
  }

  fun getLineForegroundColour(context: Context): Int {
    // The API foreground is used only together with an API background, so a line never pairs its
    // own text colour with the theme background.
    return if (MooseConstants.lineColours &&
      !this.colors.background.isNullOrEmpty() &&
      !this.colors.foreground.isNullOrEmpty()) {
      Color.parseColor(this.colors.foreground)
    } else {
      R.attr.text_accent_primary.resolveInt(context)
    }
  }

  fun getLineSecondaryBackgroundColour(context: Context): Int {
    return if (MooseConstants.lineColours &&
      !this.colors.secondaryBackground.isNullOrEmpty()) {
      Color.parseColor(this.colors.secondaryBackground)
    } else {
      R.attr.accent_primary.resolveColor(context)
    }
  }

  fun getLineSecondaryForegroundColour(context: Context): Int {
    return if (MooseConstants.lineColours &&
      !this.colors.secondaryBackground.isNullOrEmpty() &&
      !this.colors.secondaryForeground.isNullOrEmpty()) {
      Color.parseColor(this.colors.secondaryForeground)
    } else {
      R.attr.text_accent_primary.resolveInt(context)
    }
  }

  /**
   * Reads fields in the same order that writeToParcel writes them. _title is the only string read
   * without !!, because it is the only one written as possibly null.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString()!!,
    parcel.readString()!!,
    parcel.readString(),
    parcel.readString()!!,
    parcel.readParcelable(Line::class.java.classLoader)!!,
    LineEmbeds.CREATOR.createFromParcel(parcel),
    LineLinks.CREATOR.createFromParcel(parcel),
    parcel.readString()!!
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    parcel.writeString(name)
    parcel.writeString(_title)
    parcel.writeString(description)
    parcel.writeParcelable(colors, flags)
    // Embeds and links are written inline with no class marker, so the parcel constructor reads
    // them back directly through their CREATORs.
    embeds.writeToParcel(parcel, 0)
    links.writeToParcel(parcel, 0)
    parcel.writeString(_href)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<Line> {
    override fun createFromParcel(parcel: Parcel): Line {
      return Line(parcel)
    }

    override fun newArray(size: Int): Array<Line?> {
      return arrayOfNulls(size)
    }
  }
}

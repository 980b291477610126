/*
 * Holds a line's brand name, a comma-separated display option string and its links, and tells
 * callers whether the operator name may be shown.
 */
package com.fensanix.features.lines.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LineBrand(
  @Json(name = "name")
  var name: String,
  @Json(name = "display")
  var display: String?,
  @Json(name = "_links")
  var links: LineBrandLinks = LineBrandLinks()
) : Parcelable {
  /**
   * Example: display "logo, no-operator-name" gives false, because each comma-separated part is
   * trimmed before matching; a null display gives true.
   */
  fun showOperatorName(): Boolean {
    display?.run {
      return !split(Regex(",")).any {
        it.trim() == "no-operator-name"
      }
    }
    return true
  }

  /**
   * Reads name, display and links in the order writeToParcel writes them.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString()!!,
    parcel.readString(),
    LineBrandLinks.CREATOR.createFromParcel(parcel)
) {
}

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(name)
    parcel.writeString(display)
    links.writeToParcel(parcel, 0)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<LineBrand> {
    override fun createFromParcel(parcel: Parcel): LineBrand {
      return LineBrand(parcel)
    }

    override fun newArray(size: Int): Array<LineBrand?> {
      return arrayOfNulls(size)
    }
  }
}

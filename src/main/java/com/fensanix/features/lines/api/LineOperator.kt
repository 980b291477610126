package com.fensanix.features.lines.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The operator that runs a line, as embedded in the line.
 */
@JsonClass(generateAdapter = true)
class LineOperator(
  @Json(name = "id")
  var id: String?,
  @Json(name = "code")
  var code: String,
  @Json(name = "name")
  var name: String
) : Parcelable {

  /**
   * Fields are read in the order writeToParcel writes them.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString()!!,
    parcel.readString()!!
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    parcel.writeString(code)
    parcel.writeString(name)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<LineOperator> {
    override fun createFromParcel(parcel: Parcel): LineOperator {
      return LineOperator(parcel)
    }

    override fun newArray(size: Int): Array<LineOperator?> {
      return arrayOfNulls(size)
    }
  }
}

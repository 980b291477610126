/*
 * Holds one URL string read from the JSON key "url", and makes it Parcelable by writing only that
 * string.
 */
package com.fensanix.features.attractions.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WhatsOnUrl(
  @Json(name = "url")
  var url: String
) : Parcelable {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(this.url)
  }

  companion object CREATOR : Parcelable.Creator<WhatsOnUrl> {
    override fun createFromParcel(parcel: Parcel): WhatsOnUrl {
      // Must mirror writeToParcel's single writeString; the !! throws if that slot holds null.
      return WhatsOnUrl(parcel.readString()!!)
    }

    override fun newArray(size: Int): Array<WhatsOnUrl?> {
      return arrayOfNulls(size)
    }
  }
}

/*
 * Holds a HAL-style bike share response made of colours, embedded data and links, built from JSON
 * by Moshi and passed between components as a `Parcelable`. The parcel layout is colours as a
 * nested parcelable, then a presence flag plus data for embeds, then the same for links.
 * `createFromParcel` must read fields in exactly the order `writeToParcel` writes them.
 */
package com.fensanix.features.explore.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Hal
import com.fensanix.api.model.Colours
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * POJO for the bike share api response
 */
@JsonClass(generateAdapter = true)
class BikeShareApiResponse(
  @Json(name = "colors") var colours: Colours = Colours(),
  @Json(name = "_embedded") override
    var embeds: BikeShareApiEmbeds? = BikeShareApiEmbeds(),
  @Json(name = "_links") override
    var links: BikeShareApiLinks? = BikeShareApiLinks()
) : Hal<BikeShareApiEmbeds, BikeShareApiLinks>() {

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<BikeShareApiResponse> = object : Parcelable.Creator<BikeShareApiResponse> {

      // The reads follow the write order. A flag of 0 means the value was null and no data
      // follows.
      override fun createFromParcel(source: Parcel) =
          BikeShareApiResponse(
              source.readParcelable(
                  BikeShareApiResponse::class.java.classLoader)!!,
              if (source.readInt() == 0) null else BikeShareApiEmbeds.CREATOR.createFromParcel(source),
              if (source.readInt() == 0) null else BikeShareApiLinks.CREATOR.createFromParcel(source))

      override fun newArray(size: Int) = arrayOfNulls<BikeShareApiResponse?>(size)
    }
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeParcelable(colours, flags)
    // A 1 is written before the embedded data and a 0 in its place when it is null, so the reader
    // knows whether to parse.
    embeds?.let {
      dest.writeInt(1)
      it.writeToParcel(dest, 0)
    } ?: dest.writeInt(0)
    links?.let {
      dest.writeInt(1)
      it.writeToParcel(dest, 0)
    } ?: dest.writeInt(0)
  }

}

/*
 * Holds a HAL resource, read from the _embedded and _links JSON keys, with an optional embedded
 * payload and links that default to an empty Links. The Parcelable support writes both values in
 * order, and CREATOR reads them back in that same order.
 */
package com.fensanix.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public open class SingleHal<E : Embeds>(
  @field:Json(name = "_embedded")
  public override var embeds: E? = null,
  @field:Json(name = "_links")
  public override var links: Links? = Links()
) : Hal<E, Links>(embeds, links) {

  public override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
    // The order is embeds then links; createFromParcel reads in that order, so both sides must
    // change together.
    writeParcelable(embeds, flags)
    writeParcelable(links, flags)
  }

  public companion object {
    @field:JvmField
    public final val CREATOR: Parcelable.Creator<SingleHal<*>> = object : Parcelable.Creator<SingleHal<*>> {
        // The object is always rebuilt as SingleHal<Embeds>, and both values are loaded with
        // SingleHal's class loader.
        public override fun createFromParcel(source: Parcel): SingleHal<*> = SingleHal<Embeds>(
      source.readParcelable(SingleHal::class.java.classLoader),
      source.readParcelable(SingleHal::class.java.classLoader)
        )

        public override fun newArray(size: Int): Array<SingleHal<*>?> = arrayOfNulls(size)
    }
  }
}

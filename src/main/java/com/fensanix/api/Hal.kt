/*
 * Hal pairs an _embedded object with a _links object, both nullable, and the extension functions
 * build instances from either part or from a Pair. For parceling, Hal writes embeds and then
 * links. CREATOR reads them back in that order as Embeds and Links, so the result is typed
 * Hal<Embeds, Links> whatever the original type arguments were.
 */
package com.fensanix.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// inline single object HAL creation
fun <T : Embeds> T.asHal() = SingleHal<T>().apply { embeds = this@asHal }
fun <T : Links> T.asHal() = LinkedHal<T>().apply { links = this@asHal }
/**
 * The first element of the pair becomes embeds and the second becomes links.
 */
fun <E : Embeds, T : Links> Pair<E, T>.asHal() = Hal(first, second)

@JsonClass(generateAdapter = true)
open class Hal<E : Embeds, L : Links>(
    @Json(name = "_embedded")
    open var embeds: E? = null,
    @Json(name = "_links")
    open var links: L? = null
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(embeds, flags)
        dest.writeParcelable(links, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Hal<Embeds, Links>> {
        override fun createFromParcel(parcel: Parcel): Hal<Embeds, Links> {
            // Hal's class loader is passed so that readParcelable can find the concrete Embeds and
            // Links classes named in the parcel.
            val classLoader = Hal::class.java.classLoader
            val embeds = parcel.readParcelable<Embeds>(classLoader)
            val links = parcel.readParcelable<Links>(classLoader)
            return Hal(embeds, links)
        }

        override fun newArray(size: Int): Array<Hal<Embeds, Links>?> {
            return arrayOfNulls(size)
        }
    }
}

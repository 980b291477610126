/*
 * Describes a transport operator read from JSON: ten text fields, a bounding box and an optional
 * GeoJSON centre. Any field missing from the JSON keeps its default. The class also carries the
 * operator between Android components as a Parcel. writeToParcel and CREATOR must handle the
 * fields in one fixed order, and the box uses OperatorBoundingBox's own parcel code.
 */
package com.fensanix.api

import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.callumtaylor.geojson.Feature
import net.callumtaylor.geojson.Point

@JsonClass(generateAdapter = true)
class Operator(
    @Json(name = "id")
    var id: String = "",

    /* Code */
    @Json(name = "code")
    var code: String = "",

    /* Name */
    @Json(name = "name")
    var name: String = "",

    /* Address */
    @Json(name = "address")
    var address: String = "",

    /* Phone Number */
    @Json(name = "phone_number")
    var phoneNumber: String = "",

    /* Operating area */
    @Json(name = "area_of_operation")
    var operatingArea: String = "",

    /* Email */
    @Json(name = "email_address")
    var email: String = "",

    /* Logo */
    @Json(name = "logo")
    var logo: String = "",

    /* Blurb */
    @Json(name = "blurb")
    var blurb: String = "",

    /* Open times */
    @Json(name = "opening_times")
    var openTimes: String = "",

    /* Bounding box */
    @Json(name = "boundingBox")
    var boundingBox: OperatorBoundingBox = OperatorBoundingBox(),

    /* GeoJSON centre */
    @Json(name = "centre")
    var centre: Feature? = null
): Parcelable {

    /**
     * Centre point as a [Location], or null when there is no centre.
     */
    fun getCenterLocation(): Location? {
        // The cast expects the centre's geometry to be a Point; a null centre or null geometry
        // gives a null location.
        val point = centre?.geometry as Point?
        return if (point != null) {
            Location("").apply {
                // Only latitude and longitude are copied from the GeoJSON coordinates; other
                // Location fields such as altitude or time stay unset.
                latitude = point.coordinates.latitude
                longitude = point.coordinates.longitude
            }
        } else null
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        // The ten strings go first, in constructor order. Each is non-null, which is what lets
        // createFromParcel use readString()!!.
        writeString(id)
        writeString(code)
        writeString(name)
        writeString(address)
        writeString(phoneNumber)
        writeString(operatingArea)
        writeString(email)
        writeString(logo)
        writeString(blurb)
        writeString(openTimes)
        boundingBox.writeToParcel(this, 0)
        // The centre is written as a Java Serializable, so a null centre is written as null and
        // read back as null.
        writeSerializable(centre)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Operator> = object: Parcelable.Creator<Operator> {
            override fun createFromParcel(source: Parcel): Operator = source.run {
                Operator(
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    OperatorBoundingBox.CREATOR.createFromParcel(this),
                    readSerializable() as Feature?
                )
            }
            override fun newArray(size: Int) = arrayOfNulls<Operator>(size)
        }
    }
}

package com.fensanix.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.features.lines.api.Line
import com.fensanix.features.lines.api.LineBrand
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.HashMap
import java.util.LinkedHashMap

@JsonClass(generateAdapter = true)
class VehicleEmbeds(

    /**
     * The line operated by the vehicle.
     */
    @field:Json(name = "line")
    var line: Line? = null,

    /**
     * The organization that operates the vehicle.
     */
    @field:Json(name = "operator")
    var operator: Operator? = null,

    /**
     * The brand assigned to the vehicle.
     */
    @field:Json(name = "brand")
    var brand: LineBrand? = null,

    /**
     * Metadata and other basic information about the vehicle.
     */
    @field:Json(name = "meta")
    var meta: Map<String, Any?> = HashMap(),

    /**
     * The occupancy for the vehicle.
     */
    @field:Json(name = "occupancy")
    var occupancy: VehicleOccupancy? = null,

    /**
     * The livery for the vehicle.
     */
    @field:Json(name = "livery")
    var livery: VehicleLivery? = null

) : Embeds(), Parcelable {

    /**
     * Fields are written in constructor order, and createFromParcel reads them back in exactly
     * this order, so both must change together. Each nullable embed but line and livery (written
     * with writeParcelable) is preceded by a 1/0 presence flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeParcelable records null itself, so line needs no separate presence flag.
        parcel.writeParcelable(line, flags)
        operator?.run {
            parcel.writeInt(1)
            writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        brand?.run {
            parcel.writeInt(1)
            writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        // The count comes first so the reader knows how many key/value pairs follow; an empty map
        // writes only 0.
        parcel.writeInt(meta.size)
        meta.forEach {
            parcel.writeString(it.key)
            // writeValue only accepts types Parcel knows how to write and throws on anything else.
            parcel.writeValue(it.value)
        }
        occupancy?.run {
            parcel.writeInt(1)
            writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        // VehicleLivery is @Parcelize, whose CREATOR Kotlin code cannot name, so it goes through
        // writeParcelable like line.
        parcel.writeParcelable(livery, flags)
    }

    companion object CREATOR : Parcelable.Creator<VehicleEmbeds> {
        override fun createFromParcel(parcel: Parcel): VehicleEmbeds {
            // Arguments are read positionally and must mirror writeToParcel's order; a mismatch
            // shifts every later field.
            return VehicleEmbeds(
                parcel.readParcelable(VehicleEmbeds::class.java.classLoader),
                parcel.readInt().takeIf { it != 0 }?.let { Operator.CREATOR.createFromParcel(parcel) },
                parcel.readInt().takeIf { it != 0 }?.let { LineBrand.CREATOR.createFromParcel(parcel) },
                parcel.readInt().let { size ->
                    LinkedHashMap<String, Any?>(size).apply {
                        repeat(size) {
                            // Keys are never null here because meta is a Map<String, Any?>, so the
                            // non-null assertion holds for parcels written by this class.
                            put(parcel.readString()!!, parcel.readValue(Any::class.java.classLoader))
                        }
                    }
                },
                parcel.readInt().takeIf { it != 0 }?.let { VehicleOccupancy.CREATOR.createFromParcel(parcel) },
                parcel.readParcelable(VehicleLivery::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<VehicleEmbeds?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds the lines, stops and operators embedded in a disruption alert, taken from the JSON keys
 * "line", "stop" and "operator". Each list goes into the parcel as a count and then its items, in
 * the order lines, stops, operators. Lines go through writeParcelable, which stores the class
 * name, while stops and operators are written inline, so the reading side must treat each list the
 * same way it was written.
 */
package com.fensanix.features.disruptions.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.Operator
import com.fensanix.api.Stop
import com.fensanix.features.lines.api.Line
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DisruptionAlertEmbeds (
        @Json(name = "line")
        var lines: ArrayList<Line> = arrayListOf(),

        @Json(name = "stop")
        var stops: ArrayList<Stop> = arrayListOf(),

        @Json(name = "operator")
        var operators: ArrayList<Operator> = arrayListOf()


) : Parcelable {

        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(lines.size)
                lines.forEach {
                        // Each line is written with its class name, so reading it needs a class
                        // loader and readParcelable rather than a direct CREATOR call.
                        dest.writeParcelable(it, flags)
                }
                dest.writeInt(stops.size)
                stops.forEach {
                        it.writeToParcel(dest, 0)
                }
                dest.writeInt(operators.size)
                operators.forEach {
                        it.writeToParcel(dest, 0)
                }
        }

        companion object CREATOR : Parcelable.Creator<DisruptionAlertEmbeds> {
                override fun createFromParcel(parcel: Parcel): DisruptionAlertEmbeds {
                        val linesSize = parcel.readInt()
                        val lines: ArrayList<Line> = ArrayList(linesSize)
                        repeat(linesSize) {
                                // The !! turns a null entry into an immediate failure, since the
                                // list only takes non-null Line values.
                                lines.add(parcel.readParcelable(DisruptionAlertEmbeds::class.java.classLoader)!!)
                        }
                        val stopsSize = parcel.readInt()
                        val stops: ArrayList<Stop> = ArrayList(stopsSize)
                        repeat(stopsSize) {
                                // Stops and operators are read with their CREATORs directly,
                                // matching the inline writeToParcel calls; for example, a stored
                                // count of 0 reads nothing and gives an empty list.
                                stops.add(Stop.CREATOR.createFromParcel(parcel))
                        }
                        val operatorsSize = parcel.readInt()
                        val operators: ArrayList<Operator> = ArrayList(operatorsSize)
                        repeat(operatorsSize) {
                                operators.add(Operator.CREATOR.createFromParcel(parcel))
                        }
                        // Named arguments keep each list tied to its own property, whatever the
                        // constructor's parameter order.
                        return DisruptionAlertEmbeds(
                            lines = lines,
                            stops = stops,
                            operators = operators)
                }

                override fun newArray(size: Int): Array<DisruptionAlertEmbeds?> {
                        return arrayOfNulls(size)
                }
        }
}

/*
 * Converts VehicleFeatureProperties to and from a JSON object with the keys line, vehicle,
 * operator, direction, bearing and meta. The four text keys share one String adapter, bearing uses
 * an adapter that allows null, and meta is read as a map from String keys to arbitrary values.
 * fromJson fills locals and a bitmask in one pass, then calls a cached reflective constructor so
 * that any key not seen keeps the default declared on the class. toJson writes all six keys on
 * every call.
 */
package com.fensanix.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VehicleFeaturePropertiesJsonAdapter(moshi: Moshi) : JsonAdapter<VehicleFeatureProperties>() {
    /**
     * The position in this list is the index selectName returns, matching the when branches from 0
     * (line) to 5 (meta).
     */
    private val options: JsonReader.Options = JsonReader.Options.of("line", "vehicle",
            "operator", "direction", "bearing", "meta")

    /**
     * This one adapter is shared by all four text properties, both when reading and when writing.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "line")

    /**
     * It uses the boxed Int type so the adapter can return and accept null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "bearing")

    private val mapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Any::class.java), emptySet(), "meta")

    /**
     * The constructor is cached after the first lookup so later reads skip reflection. It is
     * volatile so the stored reference is visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<VehicleFeatureProperties>? = null

    override fun toString(): String {
        // The type name is 24 characters, and 22 more for the surrounding text gives a
        // 46-character buffer.
        val size = 22 + "VehicleFeatureProperties".length

        return java.lang.StringBuilder(size).append("GeneratedJsonAdapter(").append("VehicleFeatureProperties").append(")").toString()
    }

    override fun fromJson(reader: JsonReader): VehicleFeatureProperties {
        var constructor = this.constructorRef
        var localLine: String? = null
        var localVehicle: String? = null
        var localOperator: String? = null
        var localDirection: String? = null
        var localBearing: Int? = null
        var localMeta: Map<String, Any>? = null
        // Bit set means the property was absent and the constructor default applies
        var mask0 = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> run {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    localLine = stringAdapter.fromJson(reader)
                    if (localLine == null) {
                        // A present key holding JSON null is rejected even though the property has
                        // a default; only an absent key gets the empty-string default.
                        throw Util.unexpectedNull("line", "line", reader)
                    }

                    // Bits 0 to 5 follow the six options in order, and each branch clears only its
                    // own bit.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    localVehicle = stringAdapter.fromJson(reader)
                    if (localVehicle == null) {
                        throw Util.unexpectedNull("vehicle", "vehicle", reader)
                    }

                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    localOperator = stringAdapter.fromJson(reader)
                    if (localOperator == null) {
                        throw Util.unexpectedNull("operator", "operator", reader)
                    }

                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    localDirection = stringAdapter.fromJson(reader)
                    if (localDirection == null) {
                        throw Util.unexpectedNull("direction", "direction", reader)
                    }

                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // There is no null check here because bearing is nullable. A JSON null still
                    // clears bit 4 and passes null, which matches the class default.
                    localBearing = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    localMeta = mapOfStringNullableAnyAdapter.fromJson(reader)
                    if (localMeta == null) {
                        throw Util.unexpectedNull("meta", "meta", reader)
                    }
                    // For example, {"line":"A","bearing":null} leaves mask0 as -1 & ~1 & ~16. Bits
                    // 1, 2, 3 and 5 stay set, so vehicle, operator and direction become "" and
                    // meta becomes a new empty HashMap.
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }

        reader.endObject()

        // The parameter list follows the six properties in declaration order, then the int mask
        // and the marker type. getDeclaredConstructor throws if the class has no constructor with
        // that signature.
        return if (constructor == null) {
            constructor = VehicleFeatureProperties::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaObjectType, Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
            constructor!!
        } else {
            constructor!!
        }.newInstance(localLine, localVehicle, localOperator, localDirection, localBearing, localMeta, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: VehicleFeatureProperties?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("line")
            this.stringAdapter.toJson(writer, value.line)
            writer.name("vehicle")
            this.stringAdapter.toJson(writer, value.vehicle)
            writer.name("operator")
            this.stringAdapter.toJson(writer, value.operator)
            writer.name("direction")
            this.stringAdapter.toJson(writer, value.direction)
            writer.name("bearing")
            // bearing is the only value here that may be null, and the nullable adapter is the one
            // that accepts it.
            this.nullableIntAdapter.toJson(writer, value.bearing)
            writer.name("meta")
            this.mapOfStringNullableAnyAdapter.toJson(writer, value.meta)
            writer.endObject()
        }
    }
}

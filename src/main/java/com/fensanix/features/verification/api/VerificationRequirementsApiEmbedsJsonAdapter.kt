/*
 * Reads and writes VerificationRequirementsApiEmbeds as an object that has one key,
 * "verification:requirement", which holds an array of requirements. Unknown keys are skipped. A
 * one-bit mask records whether the key was seen, and the reflective defaults constructor uses it
 * to choose between the parsed list and the default empty list.
 */
package com.fensanix.features.verification.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VerificationRequirementsApiEmbedsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VerificationRequirementsApiEmbeds>() {

    private val options: JsonReader.Options =
            JsonReader.Options.of("verification:requirement")

    /**
     * A parameterized ArrayList<VerificationRequirement> type is built so Moshi can resolve the
     * adapter for the element type.
     */
    private val arrayListOfVerificationRequirementAdapter:
            JsonAdapter<ArrayList<VerificationRequirement>> =
            moshi.adapter(Types.newParameterizedType(ArrayList::class.java,
                    VerificationRequirement::class.java), emptySet(), "requirements")

    /**
     * Looked up lazily on the first fromJson call and reused afterwards.
     */
    @Volatile
    private var constructorRef: Constructor<VerificationRequirementsApiEmbeds>? = null

    override fun toString(): String = StringBuilder(55)
            .append("GeneratedJsonAdapter(").append("VerificationRequirementsApiEmbeds")
            .append(')').toString()

    override fun fromJson(reader: JsonReader): VerificationRequirementsApiEmbeds {
        var _requirements: ArrayList<VerificationRequirement>? = null
        // For example, reading {} leaves mask0 at -1 with bit 0 set, so the constructor ignores
        // the null _requirements and uses arrayListOf().
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A present key with a null value throws, because the property is non-null.
                    _requirements = arrayListOfVerificationRequirementAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("requirements",
                                    "verification:requirement", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // The parameters are the list, the int mask and the marker that picks the synthetic
        // defaults constructor.
        val localConstructor = constructorRef ?:
        VerificationRequirementsApiEmbeds::class.java.getDeclaredConstructor(
            ArrayList::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
        return localConstructor.newInstance(
            _requirements
            , mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: VerificationRequirementsApiEmbeds?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The key is always written, so an empty list is emitted as an empty array.
        writer.beginObject()
        writer.name("verification:requirement")
        arrayListOfVerificationRequirementAdapter.toJson(writer, value.requirements)
        writer.endObject()
    }
}

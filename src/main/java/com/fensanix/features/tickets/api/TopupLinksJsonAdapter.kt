/*
 * Reads and writes TopupLinks as a JSON object whose only recognised key is
 * "verification:requirement", which holds a list of VerificationRequirement. fromJson collects
 * that value and a bit mask of which constructor parameters were present. It then calls the Kotlin
 * default-arguments constructor, found by reflection, so an absent key takes the class's own
 * default. toJson writes the key every time, and the reflected constructor is looked up once and
 * reused.
 */
package com.fensanix.features.tickets.api

import com.fensanix.features.verification.api.VerificationRequirement
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TopupLinksJsonAdapter(moshi: Moshi) : JsonAdapter<TopupLinks>() {
    private val options: JsonReader.Options = JsonReader.Options.of("verification:requirement")

    private val arrayListOfVerificationRequirementAdapter: JsonAdapter<ArrayList<VerificationRequirement>> =
            moshi.adapter(Types.newParameterizedType(ArrayList::class.java, com.fensanix.features.verification.api.VerificationRequirement::class.java), emptySet(), "verificationRequirements")

    @Volatile
    private var constructorRef: Constructor<TopupLinks>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("TopupLinks").append(')')
    }

    override fun fromJson(reader: JsonReader): TopupLinks {
        var verificationRequirements: ArrayList<VerificationRequirement>? = null
        // All bits set means every parameter uses its default; clearing bit 0 marks
        // verificationRequirements as supplied by the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    verificationRequirements = arrayListOfVerificationRequirementAdapter.fromJson(reader)
                    // An explicit JSON null is an error, not a fallback to the default; only a
                    // missing key leaves the default in place.
                    if (verificationRequirements == null) {
                        throw Util.unexpectedNull("verificationRequirements", "verification:requirement", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown keys are consumed together with their values so the loop stays
                    // aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Two threads may both miss the cache and each look up the same constructor; either result
        // is equivalent, and @Volatile makes the stored one visible to other threads.
        val localConstructor: Constructor<TopupLinks> = this.constructorRef ?:
                TopupLinks::class.java.getDeclaredConstructor(ArrayList::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // With the key missing, this passes null and mask0 = -1, so the constructor substitutes
        // its default; with the key present, mask0 = -2 and the parsed list is used.
        return localConstructor.newInstance(verificationRequirements, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: TopupLinks?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("verification:requirement")
        arrayListOfVerificationRequirementAdapter.toJson(writer, value.verificationRequirements)
        writer.endObject()
    }
}

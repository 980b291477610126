/*
 * Converts WorkflowStepLinks to and from JSON with Moshi, reading each of three namespaced keys
 * through one shared Link adapter. fromJson notes in a bitmask which keys appeared and builds the
 * object through its defaults-aware constructor, which is cached after the first reflective
 * lookup. toJson writes all three keys back in the same order.
 */
package com.fensanix.features.verification.api

import com.fensanix.api.model.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * A `JsonAdapter` for [WorkflowStepLinks] with Kotlin-friendly defaults.
 */
@Suppress("unused")
class WorkflowStepLinksJsonAdapter(moshi: Moshi) : JsonAdapter<WorkflowStepLinks>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "requirement:locations",
        "requirement:notification",
        "selfie:upload"
    )
    private val nullableLinkAdapter: JsonAdapter<Link?> = moshi.adapter<Link?>(
        Link::class.java,
        emptySet(),
        "locations"
    )

    @Volatile
    private var constructorRef: Constructor<WorkflowStepLinks>? = null

    /**
     * Capacity 39: the 21-character prefix, 17 for the type name and one for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("WorkflowStepLinks").append(')')
    }

    override fun fromJson(reader: JsonReader): WorkflowStepLinks {
        var locations: Link? = null
        var notification: Link? = null
        var selfie: Link? = null
        // Bits 0, 1 and 2 stand for locations, notification and selfie, and a bit left set makes
        // the constructor use that property's default. A body holding only "selfie:upload" leaves
        // mask0 = 0xFFFFFFFB, so the other two take their defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // There is no null check, unlike WorkflowStep's required fields: an explicit
                    // JSON null is stored and still clears its bit.
                    locations = nullableLinkAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }

                1 -> {
                    notification = nullableLinkAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }

                2 -> {
                    selfie = nullableLinkAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The types must list the three Link parameters, then the int mask and the marker,
        // matching WorkflowStepLinks' constructor.
        val localConstructor: Constructor<WorkflowStepLinks> = this.constructorRef ?: WorkflowStepLinks::class.java.getDeclaredConstructor(
            Link::class.java,
            Link::class.java,
            Link::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            locations,
            notification,
            selfie,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: WorkflowStepLinks?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("requirement:locations")
        nullableLinkAdapter.toJson(writer, value.locations)
        writer.name("requirement:notification")
        nullableLinkAdapter.toJson(writer, value.notification)
        writer.name("selfie:upload")
        nullableLinkAdapter.toJson(writer, value.selfie)
        writer.endObject()
    }
}

/*
 * Converts JSON objects to WorkflowStep and back with Moshi, reading six named properties through
 * typed delegate adapters built once in the constructor. fromJson gathers each property into a
 * local and rejects explicit nulls for the required ones. It records in a bitmask which
 * defaultable properties appeared, then builds the result through WorkflowStep's defaults-aware
 * constructor, looked up by reflection and cached in constructorRef. toJson writes the same JSON
 * names back in a fixed order.
 */
package com.fensanix.features.verification.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * A `JsonAdapter` for [WorkflowStep] with Kotlin-friendly defaults.
 */
@Suppress("unused")
class WorkflowStepJsonAdapter(moshi: Moshi) : JsonAdapter<WorkflowStep>() {

    /**
     * Each name's position is the index selectName returns, so the when branches in fromJson
     * depend on this order; the links property is read from the JSON key "_links".
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title",
        "instruction",
        "note",
        "stage",
        "status",
        "_links"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "title"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "note"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.java,
        emptySet(),
        "stage"
    )

    private val stepStatusAdapter: JsonAdapter<StepStatus> = moshi.adapter<StepStatus>(
        StepStatus::class.java,
        emptySet(),
        "status"
    )

    private val workflowStepLinksAdapter: JsonAdapter<WorkflowStepLinks> =
        moshi.adapter<WorkflowStepLinks>(
            WorkflowStepLinks::class.java,
            emptySet(),
            "links"
        )

    /**
     * Two threads may both look the constructor up before either stores it; the later write just
     * replaces an equal value.
     */
    @Volatile
    private var constructorRef: Constructor<WorkflowStep>? = null

    /**
     * Capacity 34 is the exact result length: 21 characters of prefix, 12 for the type name and
     * one for the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("WorkflowStep").append(')')
    }

    override fun fromJson(reader: JsonReader): WorkflowStep {
        var title: String? = null
        var instruction: String? = null
        var note: String? = null
        var stage: Int? = null
        var status: StepStatus? = null
        var links: WorkflowStepLinks? = null
        // Starts with every bit set. Clearing bit 2 (note) or bit 5 (links) marks that property as
        // supplied, and a bit still set tells the constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }

                1 -> {
                    instruction = stringAdapter.fromJson(reader)
                    if (instruction == null) {
                        throw Util.unexpectedNull("instruction", "instruction", reader)
                    }
                }

                2 -> {
                    note = nullableStringAdapter.fromJson(reader)
                    // Clears the bit even for a JSON null, so an explicit null becomes a null note
                    // instead of the default.
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }

                3 -> {
                    stage = intAdapter.fromJson(reader)
                    if (stage == null) {
                        throw Util.unexpectedNull("stage", "stage", reader)
                    }
                }

                4 -> {
                    status = stepStatusAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                }

                5 -> {
                    links = workflowStepLinksAdapter.fromJson(reader)
                    if (links == null) {
                        throw Util.unexpectedNull("links", "_links", reader)
                    }
                    // Reached only for a non-null value; a body with both note and _links gives
                    // mask0 = -1 & ~4 & ~32 = 0xFFFFFFDB.
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }

                -1 -> {
                    // An unknown name makes selectName return -1, and skipping both name and value
                    // moves the reader on to the next property.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The types must match WorkflowStep's six properties in order, followed by the int mask
        // and the marker, or the lookup fails.
        val localConstructor: Constructor<WorkflowStep> = this.constructorRef ?: WorkflowStep::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            StepStatus::class.java,
            WorkflowStepLinks::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // Missing required properties throw here, only after the whole object has been consumed; a
        // null note or links is passed through and either kept as read or replaced by the default
        // its mask bit selects.
        return localConstructor.newInstance(
            title ?: throw Util.missingProperty("title", "title", reader),
            instruction ?: throw Util.missingProperty("instruction", "instruction", reader),
            note,
            stage ?: throw Util.missingProperty("stage", "stage", reader),
            status ?: throw Util.missingProperty("status", "status", reader),
            links,
            mask0,
            null
        )
    }

    /**
     * Writes all six names in the order of options, note included even when null; how a null is
     * rendered is left to the writer.
     */
    override fun toJson(writer: JsonWriter, value: WorkflowStep?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("instruction")
        stringAdapter.toJson(writer, value.instruction)
        writer.name("note")
        nullableStringAdapter.toJson(writer, value.note)
        writer.name("stage")
        intAdapter.toJson(writer, value.stage)
        writer.name("status")
        stepStatusAdapter.toJson(writer, value.status)
        writer.name("_links")
        workflowStepLinksAdapter.toJson(writer, value.links)
        writer.endObject()
    }
}

/*
 * Reads and writes a Topup as a JSON object of thirteen keys, handing the nested "_links" and
 * "_embedded" values to the TopupLinks and TopupEmbeds adapters. fromJson collects each value into
 * a local and tracks in a bit mask which optional keys appeared. It then calls a cached reflective
 * constructor, which applies the class's own defaults for keys that never appeared. "id", "title"
 * and "description" have no mask bit and must be present. toJson writes all thirteen keys in the
 * same order as the options list.
 */
package com.fensanix.features.tickets.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.joda.time.DateTime

internal class TopupJsonAdapter(moshi: Moshi) : JsonAdapter<Topup>() {
    /**
     * Positions in this list are the branch numbers in fromJson, so reordering it shifts which
     * local each key fills.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "description", "price", "type",
            "coverage", "quantity", "unit", "value", "start_date", "end_date", "_links", "_embedded")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "price")

    /**
     * Shared by "start_date" and "end_date", which are the only keys where a JSON null is accepted
     * and stored rather than rejected.
     */
    private val nullableDateTimeAdapter: JsonAdapter<DateTime?> =
            moshi.adapter(DateTime::class.java, emptySet(), "startDate")

    private val topupLinksAdapter: JsonAdapter<TopupLinks> = moshi.adapter(TopupLinks::class.java, emptySet(), "links")

    private val topupEmbedsAdapter: JsonAdapter<TopupEmbeds> =
            moshi.adapter(TopupEmbeds::class.java, emptySet(), "embeds")

    override fun toString(): String = "GeneratedJsonAdapter(${"Topup"})"

    @Volatile
    private var constructorRef: Constructor<Topup>? = null

    override fun fromJson(reader: JsonReader): Topup {
        var id: String? = null
        var title: String? = null
        var description: String? = null
        // Int-typed locals start at 0 instead of null because the constructor takes primitive
        // ints, and reflection cannot unbox a null for them. When the key is absent its mask bit
        // stays set, so this 0 is ignored in favour of the declared default.
        var price: Int? = 0
        var type: String? = null
        var coverage: String? = null
        var quantity: Int? = 0
        var unit: String? = null
        var value: Int? = 0
        var startDate: DateTime? = null
        var endDate: DateTime? = null
        var links: TopupLinks? = null
        var embeds: TopupEmbeds? = null
        reader.beginObject()
        // Bits 3 through 12 belong to price through embeds, in options order, while bits 0 to 2
        // are never cleared. Example: input with only id, title, description and price gives -1
        // and 0xfffffff7 = -9, so every field from type onward uses its default.
        var mask = -1
        // Keys may arrive in any order. A repeated key overwrites the earlier value, and unknown
        // keys are skipped together with their values.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("title", "title", reader)
                }
                2 -> {
                    description = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("description", "description", reader)
                }
                3 -> {
                    price = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("price", "price", reader)
                    mask = mask and 0xfffffff7L.toInt()
                }
                4 -> {
                    type = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("type", "type", reader)
                    mask = mask and 0xffffffefL.toInt()
                }
                5 -> {
                    coverage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("coverage", "coverage",
                            reader)
                    mask = mask and 0xffffffdfL.toInt()
                }
                6 -> {
                    quantity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantity", "quantity", reader)
                    mask = mask and 0xffffffbfL.toInt()
                }
                7 -> {
                    unit = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unit", "unit", reader)
                    mask = mask and 0xffffff7fL.toInt()
                }
                8 -> {
                    value = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value_", "value", reader)
                    mask = mask and 0xfffffeffL.toInt()
                }
                9 -> {
                    // A null date still clears the bit, so an explicit JSON null replaces any
                    // default with null.
                    startDate = nullableDateTimeAdapter.fromJson(reader)
                    mask = mask and 0xfffffdffL.toInt()
                }
                10 -> {
                    endDate = nullableDateTimeAdapter.fromJson(reader)
                    mask = mask and 0xfffffbffL.toInt()
                }
                11 -> {
                    links = topupLinksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("links", "_links", reader)
                    mask = mask and 0xfffff7ffL.toInt()
                }
                12 -> {
                    embeds = topupEmbedsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("embeds", "_embedded", reader)
                    mask = mask and 0xffffefffL.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor = constructorRef ?:
        Topup::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                String::class.java, Int::class.javaPrimitiveType, DateTime::class.java, DateTime::class.java,
                TopupLinks::class.java, TopupEmbeds::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        // The three required fields are checked only here, after the whole object has been
        // consumed. If one is missing, missingProperty names it and the constructor is never
        // called.
        return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                title ?: throw Util.missingProperty("title", "title", reader),
                description ?: throw Util.missingProperty("description", "description", reader),
                price,
                type,
                coverage,
                quantity,
                unit,
                value,
                startDate,
                endDate,
                links,
                embeds,
                mask,
                /* DefaultConstructorMarker */ null)
    }

    override fun toJson(writer: JsonWriter, value: Topup?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written each time, including ones holding default values, in the same order
        // as the options list.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("price")
        intAdapter.toJson(writer, value.price)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("coverage")
        stringAdapter.toJson(writer, value.coverage)
        writer.name("quantity")
        intAdapter.toJson(writer, value.quantity)
        writer.name("unit")
        stringAdapter.toJson(writer, value.unit)
        writer.name("value")
        intAdapter.toJson(writer, value.value)
        writer.name("start_date")
        nullableDateTimeAdapter.toJson(writer, value.startDate)
        writer.name("end_date")
        nullableDateTimeAdapter.toJson(writer, value.endDate)
        writer.name("_links")
        topupLinksAdapter.toJson(writer, value.links)
        writer.name("_embedded")
        topupEmbedsAdapter.toJson(writer, value.embeds)
        writer.endObject()
    }
}

/*
 * Converts one disruption alert JSON object into a DisruptionAlert and back. Five plain string
 * fields share one String adapter, and active periods go through a list adapter for DateRange. The
 * nested "_embedded" and "_links" objects go to the adapters Moshi supplies for
 * DisruptionAlertEmbeds and DisruptionAlertLinks. fromJson reads keys in any order into locals,
 * tracks which ones appeared in an eight-bit mask, and builds the object through the reflective
 * defaults constructor, so missing keys keep their declared defaults. toJson writes all eight keys
 * back in a fixed order.
 */
package com.fensanix.features.disruptions.api

import com.fensanix.api.DateRange
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DisruptionAlertJsonAdapter(moshi: Moshi) : JsonAdapter<DisruptionAlert>()
{
    /**
     * Positions 0 to 7 here are both the branch numbers in fromJson and the bit positions cleared
     * in mask0. The JSON names "_embedded" and "_links" map to the properties embeds and links.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "header", "description",
        "activePeriods", "cause", "effect", "_embedded", "_links")

    /**
     * One adapter serves id, header, description, cause and effect; the "id" name passed here only
     * labels errors from the lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    private val arrayListOfDateRangeAdapter: JsonAdapter<ArrayList<DateRange>> =
        moshi.adapter(Types.newParameterizedType(ArrayList::class.java, DateRange::class.java),
            emptySet(), "activePeriods")

    /**
     * The nested objects are decoded by whatever adapters Moshi resolves for these classes, so
     * their own key handling and null rules apply inside this object.
     */
    private val  disruptionAlertEmbedsAdapter : JsonAdapter<DisruptionAlertEmbeds> =
        moshi.adapter(DisruptionAlertEmbeds::class.java, emptySet(), "embeds")

    private  val    disruptionAlertLinksAdapter : JsonAdapter<DisruptionAlertLinks> =
        moshi.adapter(DisruptionAlertLinks::class.java, emptySet(), "links")

    @Volatile
    private var constructorRef: Constructor<DisruptionAlert>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("DisruptionAlert").append(')')
    }

    override fun fromJson( reader: JsonReader): DisruptionAlert {
                // All eight low bits start set; after the loop, a bit that is still set marks a
                // key that never appeared.
                var mask0 = -1
                reader.beginObject()
                var id: String? = null
                var header: String? = null
                var description: String? = null
                var activePeriods: ArrayList<DateRange>? = null
                var cause: String? = null
                var effect: String? = null
                var embeds : DisruptionAlertEmbeds? = null
                var links : DisruptionAlertLinks? = null
                while (reader.hasNext()) {
                    when (reader.selectName(options)) {
                        0 -> {
                            // Each of these fields rejects JSON null with a JsonDataException
                            // naming the property and JSON key, rather than letting the default
                            // apply.
                            id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                                "id", reader)
                            mask0 = mask0 and 0xfffffffe.toInt()
                        }
                        1 -> {
                            header = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("header",
                                "header", reader)
                            mask0 = mask0 and 0xfffffffd.toInt()
                        }
                        2 -> {
                            description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                                "description",
                                "description", reader)
                            mask0 = mask0 and 0xfffffffb.toInt()
                        }
                        3 -> {
                            activePeriods = arrayListOfDateRangeAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("activePeriods", "activePeriods",
                                reader)
                            mask0 = mask0 and 0xfffffff7.toInt()
                        }
                        4 -> {
                            cause = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cause",
                                "cause", reader)
                            mask0 = mask0 and 0xffffffef.toInt()
                        }
                        5 -> {
                            effect = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("effect",
                                "effect", reader)
                            mask0 = mask0 and 0xffffffdf.toInt()
                        }
                        6 -> {
                            // A null "_embedded" fails the same way, while an absent one leaves
                            // bit 6 set so embeds takes its default.
                            embeds = disruptionAlertEmbedsAdapter.fromJson(reader) ?: throw  Util.unexpectedNull("embeds",
                                "_embedded",
                                reader)
                            mask0 = mask0 and 0xffffffbf.toInt()
                        }

                        7 -> {
                            links= disruptionAlertLinksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("links",
                                "_links",
                                reader)
                            // 0xffffff7f clears bit 7, the highest one used, so mask0 ranges from
                            // -1 (no known keys) down to -256 (all eight present).
                            mask0 = mask0 and 0xffffff7f.toInt()
                        }
                        -1 -> {
                            // Unknown name, skip it.
                            reader.skipName()
                            reader.skipValue()
                        }
                    }
                }
                reader.endObject()
                @Suppress("UNCHECKED_CAST")
                val localConstructor = this.constructorRef
                    ?: DisruptionAlert::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        ArrayList::class.java,
                        String::class.java,
                        String::class.java,
                        DisruptionAlertEmbeds::class.java,
                        DisruptionAlertLinks::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
                // With only "id" and "header" present, mask0 is -4 (0xfffffffc), so bits 2 to 7
                // remain set and the other six parameters use their defaults. The final null fills
                // the marker parameter.
                return localConstructor.newInstance(
                    id,
                    header,
                    description,
                    activePeriods,
                    cause,
                    effect,
                    embeds,
                    links,
                    mask0,
                    null
                )
            }

            /**
             * Rejects a null alert outright; the keys are written in the same order as the options
             * list, including the underscore-prefixed names.
             */
            override fun toJson(writer: JsonWriter, value: DisruptionAlert?) {
                if (value == null) {
                    throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
                }
                writer.beginObject()
                writer.name("id")
                stringAdapter.toJson(writer, value.id)
                writer.name("header")
                stringAdapter.toJson(writer, value.header)
                writer.name("description")
                stringAdapter.toJson(writer, value.description)
                writer.name("activePeriods")
                arrayListOfDateRangeAdapter.toJson(writer, value.activePeriods)
                writer.name("cause")
                stringAdapter.toJson(writer, value.cause)
                writer.name("effect")
                stringAdapter.toJson(writer, value.effect)
                writer.name("_embedded")
                disruptionAlertEmbedsAdapter.toJson(writer, value.embeds)
                writer.name("_links")
                disruptionAlertLinksAdapter.toJson(writer, value.links)
                writer.endObject()
            }
        }

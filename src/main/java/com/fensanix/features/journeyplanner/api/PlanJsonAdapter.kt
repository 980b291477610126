/*
 * Converts Plan to and from a JSON object with the keys "_embedded" and "paces". The nested object
 * goes to the PlanEmbeds adapter and the number to Moshi's Int adapter. Unknown keys are skipped,
 * and a key that is present with a JSON null throws rather than falling back to a default. Parsing
 * tracks the keys it finds in a mask and then calls a defaults constructor that is found by
 * reflection and cached.
 */
package com.fensanix.features.journeyplanner.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Plan>() {
  private val options: JsonReader.Options = JsonReader.Options.of("_embedded", "paces")

  private val planEmbedsAdapter: JsonAdapter<PlanEmbeds> = moshi.adapter(PlanEmbeds::class.java,
      emptySet(), "embeds")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "paces")

  @Volatile
  private var constructorRef: Constructor<Plan>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"Plan"})"


  override fun fromJson(reader: JsonReader): Plan {
    var embeds: PlanEmbeds? = null
    var paces: Int? = 0
    // Bit 0 stands for embeds and bit 1 for paces, and a set bit makes the constructor use that
    // parameter's default. Example: if only "paces" is present, -1 and 0xfffffffd gives -3. Paces
    // is then taken from the JSON and embeds from its default, and the null local is ignored.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          embeds = planEmbedsAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("embeds", "_embedded", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          paces = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paces", "paces",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructorRef = this.constructorRef
    return if (localConstructorRef == null) {
      val constructorRef = Plan::class.java.getDeclaredConstructor(PlanEmbeds::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructorRef
      constructorRef
    } else {
      localConstructorRef
    }.newInstance(embeds, paces, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: Plan?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("_embedded")
    planEmbedsAdapter.toJson(writer, value.embeds)
    writer.name("paces")
    intAdapter.toJson(writer, value.paces)
    writer.endObject()
  }
}

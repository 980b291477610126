/*
 * Reads and writes PlanEmbeds as a JSON object whose only recognised key is "plan:leg", and hands
 * the array itself to a Moshi adapter for ArrayList<Leg>. fromJson records in a bit mask which
 * constructor arguments were found. It then builds the object through a defaults constructor that
 * is found by reflection and cached in constructorRef after the first call. toJson always writes
 * the key, even for an empty list.
 */
package com.fensanix.features.journeyplanner.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlanEmbedsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PlanEmbeds>() {
  private val options: JsonReader.Options = JsonReader.Options.of("plan:leg")

  private val arrayListOfLegAdapter: JsonAdapter<ArrayList<Leg>> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, Leg::class.java),
      emptySet(), "legs")

  @Volatile
  private var constructorRef: Constructor<PlanEmbeds>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"PlanEmbeds"})"


  override fun fromJson(reader: JsonReader): PlanEmbeds {
    var legs: ArrayList<Leg>? = null
    // Each set bit asks the constructor to use that parameter's default. Clearing bit 0 when the
    // key appears turns -1 into -2, so the parsed list is used. An absent key leaves -1, which
    // gives the default empty ArrayList.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          legs = arrayListOfLegAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("legs", "plan:leg", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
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
      val constructorRef = PlanEmbeds::class.java.getDeclaredConstructor(ArrayList::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructorRef
      constructorRef
    } else {
      localConstructorRef
    }.newInstance(legs, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: PlanEmbeds?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("plan:leg")
    arrayListOfLegAdapter.toJson(writer, value.legs)
    writer.endObject()
  }
}

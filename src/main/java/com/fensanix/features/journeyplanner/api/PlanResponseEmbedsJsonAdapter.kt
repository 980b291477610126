/*
 * Maps PlanResponseEmbeds to a JSON object keyed "plan:plan" and passes the array through a Moshi
 * adapter for ArrayList<Plan>, which uses the Plan adapter for each element. fromJson skips every
 * other key and fails on a null array. It builds the result through a defaults constructor that is
 * found by reflection and cached after first use.
 */
package com.fensanix.features.journeyplanner.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlanResponseEmbedsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PlanResponseEmbeds>() {
  private val options: JsonReader.Options = JsonReader.Options.of("plan:plan")

  private val arrayListOfPlanAdapter: JsonAdapter<ArrayList<Plan>> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, Plan::class.java), emptySet(),
      "plans")

  @Volatile
  private var constructorRef: Constructor<PlanResponseEmbeds>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"PlanResponseEmbeds"})"


  override fun fromJson(reader: JsonReader): PlanResponseEmbeds {
    var plans: ArrayList<Plan>? = null
    // A set bit 0 means "use the default". A "plan:plan" key clears it to -2; otherwise -1 yields
    // the default empty list. A repeated key simply overwrites the earlier list.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          plans = arrayListOfPlanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("plans", "plan:plan", reader)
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
      val constructorRef = PlanResponseEmbeds::class.java.getDeclaredConstructor(ArrayList::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructorRef
      constructorRef
    } else {
      localConstructorRef
    }.newInstance(plans, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: PlanResponseEmbeds?) {
    // Writing a null PlanResponseEmbeds fails at once, so nullable values need the nullSafe
    // wrapper.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("plan:plan")
    arrayListOfPlanAdapter.toJson(writer, value.plans)
    writer.endObject()
  }
}

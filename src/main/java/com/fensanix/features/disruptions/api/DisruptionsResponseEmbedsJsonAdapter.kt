/*
 * Converts DisruptionsResponseEmbeds to and from a JSON object whose one known key, "alert", maps
 * to the alerts list. The list itself is handled by an ArrayList<DisruptionAlert> adapter obtained
 * from the supplied Moshi. When reading, the adapter records in a bitmask which parameters were
 * supplied, then calls the Kotlin default-arguments constructor by reflection. As a result, an
 * absent "alert" key leaves the class's empty-list default in place.
 */
package com.fensanix.features.disruptions.api

class DisruptionsResponseEmbedsJsonAdapter(moshi: com.squareup.moshi.Moshi) :
    com.squareup.moshi.JsonAdapter<DisruptionsResponseEmbeds>() {
  private val options: com.squareup.moshi.JsonReader.Options =
      com.squareup.moshi.JsonReader.Options.of("alert")

  private val arrayListOfDisruptionAlertAdapter:
      com.squareup.moshi.JsonAdapter<ArrayList<DisruptionAlert>> =
      moshi.adapter(com.squareup.moshi.Types.newParameterizedType(ArrayList::class.java,
      DisruptionAlert::class.java), kotlin.collections.emptySet(), "alerts")

  @Volatile
  private var constructorRef: java.lang.reflect.Constructor<DisruptionsResponseEmbeds>? = null

  /**
   * Capacity 47 is the exact length of "GeneratedJsonAdapter(DisruptionsResponseEmbeds)": 21 + 25
   * + 1 characters.
   */
  override fun toString(): kotlin.String = buildString(47) {
      append("GeneratedJsonAdapter(").append("DisruptionsResponseEmbeds").append(')') }

  override fun fromJson(reader: com.squareup.moshi.JsonReader): DisruptionsResponseEmbeds {
    var alerts: ArrayList<DisruptionAlert>? = null
    // All bits set tells the constructor to use every default; a cleared bit selects the parsed
    // value instead.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null for "alert" throws rather than falling back to the default
            // list.
            alerts = arrayListOfDisruptionAlertAdapter.fromJson(reader) ?: throw
                com.squareup.moshi.internal.Util.unexpectedNull("alerts", "alert", reader)
            // Clears bit 0 for alerts, turning -1 into -2.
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
    // The reflective lookup is cached; racing threads may each repeat it, but they store the same
    // constructor.
    val localConstructor = constructorRef ?:
        DisruptionsResponseEmbeds::class.java.getDeclaredConstructor(ArrayList::class.java,
        kotlin.Int::class.javaPrimitiveType, com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it }
    return localConstructor.newInstance(
        /* p0 = */alerts,
        /* p1 = */mask0,
        /* p2 = */null
    )
  }

  override fun toJson(writer: com.squareup.moshi.JsonWriter, value: DisruptionsResponseEmbeds?) {
    if (value == null) {
      throw kotlin.NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("alert")
    arrayListOfDisruptionAlertAdapter.toJson(writer, value.alerts)
    writer.endObject()
  }
}

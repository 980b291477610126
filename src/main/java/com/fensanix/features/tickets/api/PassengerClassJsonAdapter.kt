/*
 * Reads and writes PassengerClass as a JSON object with the keys id, quantity and name. fromJson
 * gathers the fields in any order and skips unknown keys. It then calls the class's
 * default-argument constructor through reflection, passing a bitmask that tells the constructor
 * which optional parameters were absent. toJson writes all three keys in a fixed order.
 */
package com.fensanix.features.tickets.api

import java.lang.reflect.Constructor

class PassengerClassJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<PassengerClass>() {

  private val options: com.squareup.moshi.JsonReader.Options =
      com.squareup.moshi.JsonReader.Options.of("id",
      "quantity",
      "name")

  private val stringAdapter: com.squareup.moshi.JsonAdapter<String> = moshi.adapter<String>(String::class.java, kotlin.collections.emptySet(), "id")

  private val intAdapter: com.squareup.moshi.JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType, kotlin.collections.emptySet(), "quantity")

  @kotlin.jvm.Volatile
  private var constructorRef: Constructor<PassengerClass>? = null

  /**
   * The capacity 36 is the exact length of GeneratedJsonAdapter(PassengerClass): 21 + 14 + 1
   * characters.
   */
  override fun toString(): kotlin.String = buildString(36) {
      append("GeneratedJsonAdapter(").append("PassengerClass").append(')') }

  override fun fromJson(reader: com.squareup.moshi.JsonReader): PassengerClass {
    var id: kotlin.String? = null
    var quantity: kotlin.Int = 0
    var name: kotlin.String? = null
    // Each set bit marks a constructor parameter that should take its default; starting at -1
    // means every parameter does until its key is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> id = this.stringAdapter.fromJson(reader) ?: throw
            com.squareup.moshi.internal.Util.unexpectedNull("id", "id", reader)
        1 -> {
          quantity = this.intAdapter.fromJson(reader) ?: throw
              com.squareup.moshi.internal.Util.unexpectedNull("quantity", "quantity", reader)
          // Clears bit 1, the position of quantity among the parameters, so the read value is
          // used; if quantity never appears the bit stays set and the constructor's default of 0
          // applies.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> name = this.stringAdapter.fromJson(reader) ?: throw
            com.squareup.moshi.internal.Util.unexpectedNull("name", "name", reader)
        -1 -> {
          // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The synthetic constructor takes the three fields, the mask and a marker; it is looked up
    // once and cached in constructorRef, and @Volatile makes the cached reference visible across
    // threads.
    val localConstructor: Constructor<PassengerClass> = this.constructorRef ?:
        PassengerClass::class.java.getDeclaredConstructor(kotlin.String::class.java, kotlin.Int::class.javaPrimitiveType, kotlin.String::class.java, kotlin.Int::class.javaPrimitiveType,
        com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
        it }
    return localConstructor.newInstance(
        id ?: throw com.squareup.moshi.internal.Util.missingProperty("id", "id", reader),
        quantity,
        name ?: throw com.squareup.moshi.internal.Util.missingProperty("name", "name", reader),
        mask0,
        null
    )
  }

  override fun toJson(writer: com.squareup.moshi.JsonWriter, value: PassengerClass?) {
    if (value == null) {
      throw kotlin.NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    this.stringAdapter.toJson(writer, value.id)
    writer.name("quantity")
    this.intAdapter.toJson(writer, value.quantity)
    writer.name("name")
    this.stringAdapter.toJson(writer, value.name)
    writer.endObject()
  }
}

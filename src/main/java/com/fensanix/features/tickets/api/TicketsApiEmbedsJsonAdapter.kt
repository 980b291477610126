/*
 * Reads and writes TicketsApiEmbeds as a JSON object whose only recognised name is ticket, mapped
 * to userTickets through an adapter for ArrayList<UserTicket>. Because userTickets has a default,
 * fromJson records in a bit mask whether the name was seen. It then builds the object through the
 * Kotlin defaults constructor, looked up by reflection on first use and cached.
 */
package com.fensanix.features.tickets.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TicketsApiEmbedsJsonAdapter(moshi: Moshi) : JsonAdapter<TicketsApiEmbeds>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ticket")

  private val arrayListOfUserTicketAdapter: JsonAdapter<ArrayList<UserTicket>> =
      moshi.adapter(Types.newParameterizedType(
          ArrayList::class.java, UserTicket::class.java), emptySet(), "userTickets")

  /**
   * Volatile makes a cached constructor visible to other threads. If two threads race on the first
   * call, both look it up, which only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<TicketsApiEmbeds>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("TicketsApiEmbeds").append(')') }

  override fun fromJson(reader: JsonReader): TicketsApiEmbeds {
    var userTickets: ArrayList<UserTicket>? = null
    // All bits start set, meaning "use the default". Bit 0 stands for userTickets.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null for ticket throws, while an absent ticket keeps the default.
          userTickets = arrayListOfUserTicketAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("userTickets", "ticket", reader)
          // Clear the default bit for userTickets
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
    // The synthetic defaults constructor fills in parameters whose mask bit is still set.
    val localConstructor: Constructor<TicketsApiEmbeds> = this.constructorRef
        ?: TicketsApiEmbeds::class.java.getDeclaredConstructor(ArrayList::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
    return localConstructor.newInstance(
        userTickets,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: TicketsApiEmbeds?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ticket")
    arrayListOfUserTicketAdapter.toJson(writer, value.userTickets)
    writer.endObject()
  }
}

/*
 * Converts a VoucherEmbeds object to and from a JSON object with the optional keys "topup" and
 * "ticket", handing each value to an adapter taken from the Moshi instance. fromJson accepts the
 * keys in any order and records which ones appeared in a bit mask. It then builds the object
 * through a cached reflective constructor that receives that mask. toJson always writes both keys,
 * in a fixed order.
 */
package com.fensanix.features.vouchers.api

import com.fensanix.features.tickets.api.Topup
import com.fensanix.features.tickets.api.UserTicket
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VoucherEmbedsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VoucherEmbeds>() {
  /**
   * selectName returns the position of a name in this list, so the order here must match the
   * branches 0 and 1 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("topup", "ticket")

  private val nullableTopupAdapter: JsonAdapter<Topup?> = moshi.adapter(Topup::class.java,
      emptySet(), "topup")

  private val nullableUserTicketAdapter: JsonAdapter<UserTicket?> =
      moshi.adapter(UserTicket::class.java, emptySet(), "ticket")

  /**
   * Filled on the first fromJson call and marked volatile so other threads see it; two threads
   * racing here would each look up and store an equal constructor.
   */
  @Volatile
  private var constructorRef: Constructor<VoucherEmbeds>? = null

  override fun toString(): String = "GeneratedJsonAdapter(VoucherEmbeds)"

  override fun fromJson(reader: JsonReader): VoucherEmbeds {
    // Every bit starts set and each key read clears its own bit; for example, a body with only
    // "ticket" gives -1 and ~2 = 0xFFFFFFFD, so bit 0 stays set and topup takes its declared
    // default.
    var mask0 = -1
    var topup: Topup? = null
    var ticket: UserTicket? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          topup = nullableTopupAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          ticket = nullableUserTicketAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor = this.constructorRef ?:
        VoucherEmbeds::class.java.getDeclaredConstructor(Topup::class.java, UserTicket::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
    // The trailing null fills the marker parameter that the constructor's signature requires.
    return localConstructor.newInstance(topup, ticket, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: VoucherEmbeds?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("topup")
    nullableTopupAdapter.toJson(writer, value.topup)
    writer.name("ticket")
    nullableUserTicketAdapter.toJson(writer, value.ticket)
    writer.endObject()
  }
}

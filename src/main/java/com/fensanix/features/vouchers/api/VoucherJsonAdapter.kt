/*
 * Maps a Voucher to and from a JSON object with eight keys, including the "_embedded" and "_links"
 * sections, and gives each value to an adapter for its type taken from Moshi. fromJson accepts
 * keys in any order, skips unknown ones and throws on an explicit null for code, purchaseDate,
 * _embedded or _links. It also tracks which keys appeared in a bit mask that goes to a cached
 * reflective constructor, so absent properties take their declared defaults. toJson writes all
 * eight keys in the same order as the options list.
 */
package com.fensanix.features.vouchers.api

import com.fensanix.api.Links
import com.fensanix.features.checkout.api.Recipient
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.joda.time.DateTime

class VoucherJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Voucher>() {
  /**
   * A name's index here is both the selectName result and its mask bit; for example, "_embedded"
   * is index 6 and clears 0x40, so a reordering must move the matching branch and bit with it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "purchaseDate",
      "purchasedBy", "claimedBy", "claimedDate", "recipient", "_embedded", "_links")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")

  private val dateTimeAdapter: JsonAdapter<DateTime> = moshi.adapter(DateTime::class.java,
      emptySet(), "purchaseDate")

  /**
   * A single nullable String adapter serves both purchasedBy and claimedBy.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "purchasedBy")

  private val nullableDateTimeAdapter: JsonAdapter<DateTime?> = moshi.adapter(DateTime::class.java,
      emptySet(), "claimedDate")

  private val nullableRecipientAdapter: JsonAdapter<Recipient?> =
      moshi.adapter(Recipient::class.java, emptySet(), "recipient")

  private val voucherEmbedsAdapter: JsonAdapter<VoucherEmbeds> =
      moshi.adapter(VoucherEmbeds::class.java, emptySet(), "embeds")

  private val linksAdapter: JsonAdapter<Links> = moshi.adapter(Links::class.java, emptySet(),
      "links")

  @Volatile
  private var constructorRef: Constructor<Voucher>? = null

  override fun toString(): String = "GeneratedJsonAdapter(Voucher)"

  override fun fromJson(reader: JsonReader): Voucher {
    var mask0 = -1
    var code: String? = null
    var purchaseDate: DateTime? = null
    var purchasedBy: String? = null
    var claimedBy: String? = null
    var claimedDate: DateTime? = null
    var recipient: Recipient? = null
    var embeds: VoucherEmbeds? = null
    var links: Links? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Only an explicit JSON null throws here, as a JsonDataException naming the property,
          // the key and the reader path; a missing "code" key just leaves bit 0 set.
          code = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("code", "code", reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          purchaseDate = dateTimeAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("purchaseDate", "purchaseDate", reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          purchasedBy = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          claimedBy = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          claimedDate = nullableDateTimeAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          recipient = nullableRecipientAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          // The JSON key "_embedded" feeds the embeds property, so the error names both; a null
          // here fails instead of falling back to a default.
          embeds = voucherEmbedsAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("embeds", "_embedded", reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          links = linksAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("links", "_links", reader)
          mask0 = mask0 and 0x00000080.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The parameter types mirror Voucher's eight properties followed by the int mask and the
    // marker; if they stop matching the declared constructor, getDeclaredConstructor throws
    // NoSuchMethodException.
    val localConstructor: Constructor<Voucher> = this.constructorRef ?:
        Voucher::class.java.getDeclaredConstructor(String::class.java, DateTime::class.java,
        String::class.java, String::class.java, DateTime::class.java, Recipient::class.java,
        VoucherEmbeds::class.java, Links::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Example: a body holding only "code", "purchaseDate", "_embedded" and "_links" clears 0x01,
    // 0x02, 0x40 and 0x80, which gives mask0 = 0xFFFFFF3C, so the four other parameters take their
    // defaults.
    return localConstructor.newInstance(code, purchaseDate, purchasedBy, claimedBy, claimedDate,
        recipient, embeds, links, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: Voucher?) {
    // Only non-null vouchers are written; a nullable field or list must wrap this adapter with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.name("purchaseDate")
    dateTimeAdapter.toJson(writer, value.purchaseDate)
    writer.name("purchasedBy")
    // A null property reaches its adapter as null and is written as a JSON null; Moshi's writer
    // drops the key entirely unless serializeNulls is enabled.
    nullableStringAdapter.toJson(writer, value.purchasedBy)
    writer.name("claimedBy")
    nullableStringAdapter.toJson(writer, value.claimedBy)
    writer.name("claimedDate")
    nullableDateTimeAdapter.toJson(writer, value.claimedDate)
    writer.name("recipient")
    nullableRecipientAdapter.toJson(writer, value.recipient)
    writer.name("_embedded")
    voucherEmbedsAdapter.toJson(writer, value.embeds)
    writer.name("_links")
    linksAdapter.toJson(writer, value.links)
    writer.endObject()
  }
}

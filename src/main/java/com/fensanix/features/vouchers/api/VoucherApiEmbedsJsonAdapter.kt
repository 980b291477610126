/*
 * Moshi adapter for VoucherApiEmbeds that maps the voucher key to an ArrayList of Voucher through
 * a parameterised-type adapter. fromJson records which keys were present in a mask and calls a
 * cached reflective default-arguments constructor. toJson writes the list under the same key.
 */
package com.fensanix.features.vouchers.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VoucherApiEmbedsJsonAdapter(moshi: Moshi) : JsonAdapter<VoucherApiEmbeds>() {
    private val options: JsonReader.Options = JsonReader.Options.of("voucher")

    /**
     * Types.newParameterizedType keeps the Voucher element type, so each list item is parsed by
     * the Voucher adapter that Moshi supplies.
     */
    private val arrayListOfVoucherAdapter: JsonAdapter<ArrayList<Voucher>> =
        moshi.adapter(Types.newParameterizedType(ArrayList::class.java, Voucher::class.java),
            emptySet(), "voucher")

    @Volatile
    private var constructorRef: Constructor<VoucherApiEmbeds>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(VoucherApiEmbeds)"
    }

    override fun fromJson(reader: JsonReader): VoucherApiEmbeds {
        var voucher: ArrayList<Voucher>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected with a JsonDataException that names the
                    // key. A missing key keeps the default list.
                    voucher = arrayListOfVoucherAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("voucher", "voucher", reader)
                    // Clear bit 0 so the constructor keeps the parsed value instead of the default
                    mask0 = mask0 and 0xfffffffeL.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {} leaves voucher null and mask0 at -1, so the constructor ignores the null and
        // builds an empty ArrayList. A list that is present makes mask0 -2 and is used as it is.
        val localVoucher = voucher
        val constructor: Constructor<VoucherApiEmbeds> = constructorRef ?: VoucherApiEmbeds::class.java
            .getDeclaredConstructor(ArrayList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructorRef = it
            }
        return constructor.newInstance(localVoucher, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: VoucherApiEmbeds?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("voucher")
        arrayListOfVoucherAdapter.toJson(writer, value.voucher)
        writer.endObject()
    }
}

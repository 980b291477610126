/*
 * Converts UserTicketLinks to and from a JSON object with the keys "activate",
 * "verification:requirement", "image:verified" and "convertToVoucher". fromJson walks the object
 * once. It stores each recognised value and clears that key's bit in a mask, then builds the
 * object through a reflective constructor that takes the four values, the mask and a marker. The
 * constructor it looks up is cached in a shared field. toJson writes all four keys in a fixed
 * order and reuses one Link adapter for the three link properties.
 */
package com.fensanix.features.tickets.api

import com.fensanix.api.model.Link
import com.fensanix.features.verification.api.VerificationRequirement
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserTicketLinksJsonAdapter(moshi: Moshi) : JsonAdapter<UserTicketLinks>() {
    /**
     * The position of each name here is the index selectName returns, so this order must match the
     * numbered branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("activate",
            "verification:requirement", "image:verified", "convertToVoucher")

    private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java,
            emptySet(), "activateLink")

    private val arrayListOfVerificationRequirementAdapter:
            JsonAdapter<ArrayList<VerificationRequirement>> =
            moshi.adapter(Types.newParameterizedType(ArrayList::class.java,
            VerificationRequirement::class.java), emptySet(), "verificationRequirements")

    @Volatile
    private var constructorRef: Constructor<UserTicketLinks>? = null

    override fun toString(): String = "GeneratedJsonAdapter(UserTicketLinks)"

    override fun fromJson(reader: JsonReader): UserTicketLinks {
        var activateLink: Link? = null
        var verificationRequirements: ArrayList<VerificationRequirement>? = null
        var imageLink: Link? = null
        var convertToVoucherLink: Link? = null
        // Starts with every bit set, and each branch clears its own bit (1, 2, 4, 8). The Kotlin
        // default-argument constructor fills in defaults for properties whose bit is still set.
        // For example, reading only "activate" and "image:verified" gives -1 and not 1 and not 4 =
        // -6, so verificationRequirements and convertToVoucherLink take their defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A key that is present with a JSON null throws here rather than falling back
                    // to a default, and a repeated key overwrites the earlier value.
                    activateLink = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("activateLink", "activate", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    verificationRequirements = arrayListOfVerificationRequirementAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("verificationRequirements", "verification:requirement", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    imageLink = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageLink", "image:verified", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    convertToVoucherLink = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("convertToVoucherLink", "convertToVoucher", reader)
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<UserTicketLinks>? = constructorRef
        return if (localConstructor == null) {
            // Looked up only while no constructor is cached. The trailing Int and marker
            // parameters select the default-argument constructor, and @Volatile makes the stored
            // reference visible to other threads.
            val constructor = UserTicketLinks::class.java.getDeclaredConstructor(Link::class.java, ArrayList::class.java, Link::class.java, Link::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = constructor
            constructor.newInstance(activateLink, verificationRequirements, imageLink, convertToVoucherLink, mask0, null)
        }
        else {
            localConstructor.newInstance(activateLink, verificationRequirements, imageLink, convertToVoucherLink, mask0, null)
        }
    }

    /**
     * Every key is written, including values that were filled from defaults when the object was
     * read.
     */
    override fun toJson(writer: JsonWriter, value: UserTicketLinks?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("activate")
        linkAdapter.toJson(writer, value.activateLink)
        writer.name("verification:requirement")
        arrayListOfVerificationRequirementAdapter.toJson(writer, value.verificationRequirements)
        writer.name("image:verified")
        linkAdapter.toJson(writer, value.imageLink)
        writer.name("convertToVoucher")
        linkAdapter.toJson(writer, value.convertToVoucherLink)
        writer.endObject()
    }
}

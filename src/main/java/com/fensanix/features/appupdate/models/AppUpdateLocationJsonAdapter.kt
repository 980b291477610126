/*
 * Converts AppUpdateLocation to and from JSON under the "rel" and "href" keys, handing each value
 * to Moshi's adapter for its type. While reading, it records in a bit mask which keys were
 * present, so absent ones fall back to the class defaults. The object is built through a
 * constructor found by reflection and cached after the first read. Writing always emits both keys.
 */
package com.fensanix.features.appupdate.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class AppUpdateLocationJsonAdapter(moshi: Moshi) : JsonAdapter<AppUpdateLocation>() {

    private val options: JsonReader.Options = JsonReader.Options.of("rel", "href")

    private val distributionPlatformAdapter: JsonAdapter<DistributionPlatform> = moshi.adapter<DistributionPlatform>(DistributionPlatform::class.java, emptySet(), "platform")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "url")

    @Volatile
    private var constructorRef: Constructor<AppUpdateLocation>? = null

    override fun toString(): String {
        return buildString(39) {
            append("GeneratedJsonAdapter(")
            append("AppUpdateLocation")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): AppUpdateLocation {
        var platform: DistributionPlatform? = null
        var url: String? = null
        // A set bit means the matching constructor parameter takes its default: bit 0 is platform
        // and bit 1 is url. For example, JSON with only "href" leaves mask at ...fffd, so bit 0
        // stays set and platform becomes GOOGLE.
        var mask = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> {
                    platform = distributionPlatformAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("platform", "rel", reader)
                    mask = mask and 0x00000000fffffffeL.toInt()
                }
                1 -> {
                    url = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("url", "href", reader)
                    mask = mask and 0x00000000fffffffdL.toInt()
                }
            }
        }

        reader.endObject()

        // The cache is volatile, so other threads see the stored constructor; two threads arriving
        // at once each look it up.
        var finalConstructor: Constructor<AppUpdateLocation>? = constructorRef
        if (finalConstructor == null) {
            finalConstructor = AppUpdateLocation::class.java.getDeclaredConstructor(DistributionPlatform::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = finalConstructor
        }

        // The trailing null fills the marker parameter. A missing key leaves its local as null,
        // and the set mask bit tells the constructor to use the default instead.
        return finalConstructor!!.newInstance(platform, url, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: AppUpdateLocation?) {
        value?.let {
            writer.beginObject()

            writer.name("rel")
            distributionPlatformAdapter.toJson(writer, it.platform)

            writer.name("href")
            stringAdapter.toJson(writer, it.url)

            writer.endObject()
        }?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
}

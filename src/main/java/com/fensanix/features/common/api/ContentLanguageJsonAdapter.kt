/*
 * Reads and writes a ContentLanguage as a JSON object with two required string keys, "lang" and
 * "url". Reading collects both into nullable locals and builds the object only after the closing
 * brace has been consumed.
 */
package com.fensanix.features.common.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ContentLanguageJsonAdapter(moshi: Moshi) : JsonAdapter<ContentLanguage>() {
    /**
     * Index 0 is "lang" and index 1 is "url", matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("lang", "url")

    /**
     * One string adapter serves both keys, since both have the same type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "lang")

    override fun toString(): String = "GeneratedJsonAdapter(${"ContentLanguage"})"

    override fun fromJson(reader: JsonReader): ContentLanguage {
        return reader.run {
            var lang: String? = null
            var url: String? = null
            beginObject()
            while (hasNext()) {
                when (selectName(this@ContentLanguageJsonAdapter.options)) {
                    -1 -> {
                        // Unknown name, skip it.
                        skipName()
                        skipValue()
                    }
                    0 -> lang = this@ContentLanguageJsonAdapter.stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("lang", "lang", this)
                    // An explicit null for either key throws immediately; a repeated key
                    // overwrites the earlier value.
                    1 -> url = this@ContentLanguageJsonAdapter.stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("url", "url", this)
                }
            }
            endObject()
            // Checks lang before url, so an object missing both keys reports lang.
            ContentLanguage(lang ?: throw Util.missingProperty("lang", "lang", this),
            url ?: throw Util.missingProperty("url", "url", this)
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ContentLanguage?) {
        // A null wrapper is rejected; use nullSafe() to write JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("lang")
            this@ContentLanguageJsonAdapter.stringAdapter.toJson(writer, value.lang)
            name("url")
            this@ContentLanguageJsonAdapter.stringAdapter.toJson(writer, value.url)
            endObject()
        }
    }
}

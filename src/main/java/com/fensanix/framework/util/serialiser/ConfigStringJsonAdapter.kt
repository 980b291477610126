package com.fensanix.framework.util.serialiser

import com.fensanix.config.api.ConfigString
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.io.IOException

/**
 * A config value is either one string for every platform, or an object with a value per platform
 * ({"android": "...", "ios": "..."}), of which only the android one is kept. It is written back
 * as such an object.
 */
class ConfigStringJsonAdapter : JsonAdapter<ConfigString?>() {

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ConfigString? {
        return when (reader.peek()) {
            JsonReader.Token.NULL -> reader.nextNull()
            JsonReader.Token.BEGIN_OBJECT -> {
                val value = ConfigString()
                reader.beginObject()
                while (reader.hasNext()) {
                    if (reader.nextName() == ConfigString.KEY_ANDROID && reader.peek() != JsonReader.Token.NULL) {
                        value.android = reader.nextString()
                    } else {
                        reader.skipValue()
                    }
                }
                reader.endObject()
                value
            }
            else -> ConfigString(reader.nextString())
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: ConfigString?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name(ConfigString.KEY_ANDROID).value(value.android)
        writer.endObject()
    }
}

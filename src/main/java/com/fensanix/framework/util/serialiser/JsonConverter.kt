/*
 * Builds the Moshi setup used for JSON: addAdapters registers geo adapters, fixed adapters for the
 * date types and ConfigString, any entries in typeAdapters, then the ArrayList and Kotlin
 * reflection factories, and getConverter wraps the built Moshi for Retrofit.
 */
package com.fensanix.framework.util.serialiser

import com.fensanix.config.api.ConfigString
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import net.callumtaylor.geojson.GeoMoshi
import org.joda.time.DateTime
import org.joda.time.LocalDate
import retrofit2.converter.moshi.MoshiConverterFactory
import java.lang.reflect.Type
import java.util.Date
import java.util.LinkedHashMap

object JsonConverter {

    /**
     * Must be filled before addAdapters runs; entries added later never reach builders already
     * configured. Insertion order is kept and becomes registration order.
     */
    val typeAdapters: LinkedHashMap<Type, JsonAdapter<*>> = LinkedHashMap()

    @JvmStatic fun addAdapters(moshi: Moshi.Builder) : Moshi.Builder {
        GeoMoshi.registerAdapters(moshi)
        moshi.add(Date::class.java, DateSerializer())
        moshi.add(DateTime::class.java, DateTimeSerializer())
        moshi.add(LocalDate::class.java, LocalDateSerializer())
        moshi.add(ConfigString::class.java, ConfigStringJsonAdapter())
        // Moshi asks adapters in the order added, so these entries cannot override the adapters
        // above but do take precedence over the two factories below.
        typeAdapters.forEach { (type, adapter) ->
            moshi.add(type, adapter)
        }
        moshi.add(ArrayListJsonAdapter.FACTORY)
        // Added last, so it only handles classes that nothing earlier claimed.
        moshi.add(KotlinJsonAdapterFactory())
        return moshi
    }

    @JvmStatic fun getConverter(moshi: Moshi.Builder) : MoshiConverterFactory {
        val converter = MoshiConverterFactory.create(addAdapters(moshi).build())
        return converter
    }
}

/*
 * Parses JSON into a reified type with a Moshi instance rebuilt on every call with JsonConverter's
 * adapters, reading from an InputStream (closed afterwards by use) or from a String; JSON null
 * makes !! throw.
 */
package com.fensanix.framework.util

import com.fensanix.framework.util.serialiser.JsonConverter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.io.InputStream
import okio.buffer
import okio.source

inline fun <reified T> InputStream.jsonAs(): T = use {
    val moshi = JsonConverter.addAdapters(Moshi.Builder()).build()
    moshi.adapter(T::class.java)
        .fromJson(JsonReader.of(this.source().buffer()))!!
}

inline fun <reified T> String.jsonAs(): T {
    val moshi = JsonConverter.addAdapters(Moshi.Builder()).build()
    return moshi.adapter(T::class.java)
        .fromJson(this)!!
}

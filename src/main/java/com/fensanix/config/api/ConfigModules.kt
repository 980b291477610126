/*
 * Holds the on/off flags for five modules, read from JSON by a Moshi adapter, and can export them
 * as a name-to-flag map through Kotlin reflection.
 */
package com.fensanix.config.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.reflect.KProperty1
import kotlin.reflect.full.declaredMemberProperties

@JsonClass(generateAdapter = true)
data class ConfigModules (
    @Json(name = "events") var events: Boolean,
    @Json(name = "moose") var moose: Boolean,
    @Json(name = "puffin") var puffin: Boolean,
    @Json(name = "user") var user: Boolean,
    @Json(name = "watch") var watch: Boolean,
) {

    /**
     * Turn each property into a map value
     */
    fun map(): HashMap<String, Boolean> {
        val result = HashMap<String, Boolean>()
        @Suppress("UNCHECKED_CAST")
        this::class.declaredMemberProperties.forEach {
            // Keys are Kotlin property names rather than @Json names, and a null value falls back
            // to false.
            result[it.name] = (it as KProperty1<ConfigModules, *>).get(this) as Boolean? ?: false
        }
        return result
    }

}

/*
 * Holds boolean feature flags decoded from JSON under the listed names. map() copies them into a
 * name-to-flag HashMap by reflecting over the class's declared properties, so new flags appear
 * without changing it.
 */
package com.fensanix.config.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.reflect.KProperty1
import kotlin.reflect.full.declaredMemberProperties

@JsonClass(generateAdapter = true)
data class ConfigFeatures(
  @Json(name = "exploreLiveBuses") var exploreLiveBuses: Boolean,
  @Json(name = "exploreBikeShare") var exploreBikeShare: Boolean,
  @Json(name = "googlePay") var googlePay: Boolean,
  @Json(name = "lineColours") var lineColours: Boolean,
  @Json(name = "operatorNames") var operatorNames: Boolean,
  @Json(name = "passengerDisruptions") var passengerDisruptions: Boolean,
  @Json(name = "timetableAllSwitch") var timetableAllSwitch: Boolean,
  @Json(name = "rewards") var rewards: Boolean
) {

  fun map(): HashMap<String, Boolean> {
    val map = HashMap<String, Boolean>()

    // Keys are Kotlin property names, not the @Json names, and HashMap gives no fixed order. This
    // needs kotlin-reflect at runtime.
    for (property in javaClass.kotlin.declaredMemberProperties) {
      @Suppress("UNCHECKED_CAST")
      val value = ((property as KProperty1<ConfigFeatures, *>).get(this) ?: false) as Boolean

      map[property.name] = value
    }

    return map
  }
}

/*
 * Holds the resources embedded in a top-up, keyed by JSON names such as passenger:class. Every
 * field has a default, so any of them may be missing from the JSON, and only schedule can end up
 * null.
 */
package com.fensanix.features.tickets.api

import android.os.Parcelable
import com.fensanix.api.Operator
import com.fensanix.features.coverage.api.Coverage
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
class TopupEmbeds (@Json(name = "passenger:class") var classes: ArrayList<PassengerClass> = ArrayList(),
                   @Json(name = "activate:schedule") var schedule: ActivationSchedule? = null,
                   @Json(name = "coverage") var coverage: Coverage = Coverage(),
                   @Json(name = "operator") var operator: Operator = Operator()
) : Parcelable

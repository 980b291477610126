/*
 * Carries the verification requirements from a topup's "_links" object, and is both
 * Moshi-serializable and Parcelable.
 */
package com.fensanix.features.tickets.api

import android.os.Parcelable
import com.fensanix.features.verification.api.VerificationRequirement
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

/**
 * Defaults to an empty ArrayList when constructed without an argument.
 */
@Parcelize
@JsonClass(generateAdapter = true)
class TopupLinks(
        @Json(name = "verification:requirement")
        var verificationRequirements: ArrayList<VerificationRequirement> = arrayListOf()
) : Parcelable

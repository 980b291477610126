/*
 * Holds a workflow step's three optional links, each read from a namespaced JSON key and
 * defaulting to null, and can be put into Android bundles through Parcelize.
 */
package com.fensanix.features.verification.api

import android.os.Parcelable
import com.fensanix.api.model.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
class WorkflowStepLinks(
    @field:Json(name = "requirement:locations")
    var locations: Link? = null,
    @field:Json(name = "requirement:notification")
    var notification: Link? = null,
    @field:Json(name = "selfie:upload")
    var selfie: Link? = null
): Parcelable

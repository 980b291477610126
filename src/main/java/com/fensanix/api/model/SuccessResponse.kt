/*
 * Holds a response's data, code and status, each null when absent.
 */
package com.fensanix.api.model

import com.squareup.moshi.Json

data class SuccessResponse(
        @Json(name = "data") val data: String? = null,
        @Json(name = "code") val code: Int? = null,
        @Json(name = "status") val status: String? = null
)

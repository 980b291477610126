/*
 * Carries an error body returned by the API, with several optional text fields.
 */
package com.fensanix.api.model

import com.squareup.moshi.Json

data class ErrorResponse(
    @field:Json(name = "type") val type: String? = null,
    @field:Json(name = "detail") val detail: String? = null,
    @field:Json(name = "message") val message: String? = null,
    @field:Json(name = "title") val title: String? = null,
    @Json(name = "error_description") val errorDescription: String? = null
) {
    val error: String
        get() {
            // Takes the first non-null field, so a detail of "" still wins over a non-empty
            // message; if all are null the result is "".
            return detail ?: message ?: title ?: errorDescription ?: ""
        }
}

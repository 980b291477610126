package com.fensanix.api.model

/**
 * Otto event: a request failed with this message (null when there is none).
 */
data class ErrorEvent(val error: String? = null)

package com.fensanix.api.model

/**
 * Otto event: the search term changed. searchTerm may be null, which is also its default.
 */
data class SearchTermChangedEvent(val searchTerm: String? = null)

/*
 * Event data carrying a search term, which defaults to null when omitted.
 */
package com.fensanix.features.search.api

data class SearchTermChangedEvent(val searchTerm: String? = null)

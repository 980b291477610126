/*
 * An event that carries a search error message as a string.
 */
package com.fensanix.features.search.api

data class SearchErrorEvent(val error: String)

/*
 * An event that carries debug text for search feedback as a string.
 */
package com.fensanix.features.search.api

data class SearchFeedbackSelectedEvent(val debugInformation: String)

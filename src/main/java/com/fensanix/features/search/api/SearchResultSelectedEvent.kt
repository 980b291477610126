/*
 * Immutable event data for a selection, where the coordinates and the result default to null.
 */
package com.fensanix.features.search.api

import com.google.android.gms.maps.model.LatLng

data class SearchResultSelectedEvent(val myLocation: Boolean, val position: Int, val userLocation: LatLng? = null, val searchResult: SearchResult? = null)

package com.fensanix.api.helper

import io.reactivex.Observable
import net.callumtaylor.geojson.GeoJsonObject
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * A full shapeLink URL replaces the base URL entirely.
 */
interface ShapeApiService {

    /**
     * Grabs a GeoJsonObject from a provided link.
     */
    @GET
    fun getShapes(@Url shapeLink: String): Observable<GeoJsonObject>
}

/*
 * Retrofit vehicle requests: a list fetched from a full URL the caller supplies, or one vehicle by
 * id.
 */
package com.fensanix.api.helper

import com.fensanix.api.Vehicle
import com.fensanix.api.VehiclesResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Url

interface VehiclesApiService {

    /**
     * Grabs a list of vehicles from a provided [vehiclesLink].
     */
    @GET
    fun getVehicles(@Url vehiclesLink: String): Observable<VehiclesResponse>

    /**
     * vehicleId fills the {id} segment, resolved against the Retrofit base URL.
     */
    @GET("/network/vehicles/{id}")
    fun getVehicle(@Path("id") vehicleId: String): Observable<Vehicle>


}

/*
 * Declares how disruption data is fetched from the `/network/disruptions` endpoint, saved, checked
 * for staleness and closed.
 */
package com.fensanix.features.disruptions.api.source

import com.fensanix.api.ApiResponse
import com.fensanix.api.SingleHal
import com.fensanix.features.disruptions.api.DisruptionsResponseEmbeds
import retrofit2.http.GET

interface DisruptionsDataSource {
	companion object {
		/**
		 * Given in milliseconds (3,600,000), because implementations compare it against
		 * differences of epoch-millisecond timestamps.
		 */
		const val REFRESH_TIMEOUT = 1000L * 60L * 60L // 60 Minutes
	}


	@GET("/network/disruptions")
	suspend fun getDisruptions(): ApiResponse<SingleHal<DisruptionsResponseEmbeds>>
	suspend fun saveDisruptions(data: DisruptionsResponseEmbeds?)

	fun isStale(): Boolean


	fun close()
}

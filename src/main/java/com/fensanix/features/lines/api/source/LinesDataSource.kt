/*
 * Retrofit interface whose @Url parameter replaces the request path with the given href; returning
 * LiveData needs a matching call adapter registered with Retrofit.
 */
package com.fensanix.features.lines.api.source

import androidx.lifecycle.LiveData

import com.fensanix.api.ApiResponse
import com.fensanix.api.Hal
import com.fensanix.features.lines.api.LinesApiEmbeds
import com.fensanix.features.lines.api.LinesApiLinks

import retrofit2.http.GET
import retrofit2.http.Url

interface LinesDataSource {
    @GET
    fun getLines(@Url href: String):
            LiveData<ApiResponse<Hal<LinesApiEmbeds, LinesApiLinks>>>
}

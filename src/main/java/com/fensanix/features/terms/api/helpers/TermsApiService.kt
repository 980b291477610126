/*
 * Declares the Retrofit calls for the terms feature: fetching a terms version as JSON and posting
 * an acceptance, both to URLs given by the caller.
 */
package com.fensanix.features.terms.api.helpers

import com.fensanix.api.ApiResponse
import com.fensanix.api.interceptors.OptionalAuth
import com.fensanix.api.interceptors.RequiresAuth
import com.fensanix.features.terms.api.TermsVersion
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface TermsApiService {

    @OptionalAuth
    @GET
    @Headers("Accept: application/json")
    suspend fun getTerms(@Url href: String): ApiResponse<TermsVersion>

    /**
     * Requires auth, unlike the fetch, and returns the raw body.
     */
    @RequiresAuth
    @POST
    suspend fun postTermsAcceptance(@Url termsAcceptLink: String): ApiResponse<ResponseBody>
}

/*
 * Declares the Retrofit endpoints that the verification feature calls. They upload an image as
 * multipart to the current ticketing user's images, read that user, and follow server-provided
 * links to workflows, requirements, verifications and pictures. Each call returns an RxJava
 * Observable, so no request is sent until a caller subscribes. Every method carries the same
 * DeviceId and RequiresAuth annotations.
 */
package com.fensanix.features.verification.api.helpers

import com.fensanix.api.SingleHal
import com.fensanix.api.interceptors.DeviceId
import com.fensanix.api.interceptors.RequiresAuth
import com.fensanix.features.verification.api.TicketingUser
import com.fensanix.features.verification.api.VerificationRequirement
import com.fensanix.features.verification.api.VerificationRequirementsApiEmbeds
import com.fensanix.features.verification.api.VerificationWorkflow
import com.fensanix.features.verification.api.VerificationsApiEmbeds

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface VerificationApiService {

    /**
     * Both parts are nullable, and Retrofit skips a null part, so the upload can go out without a
     * file or a folder.
     */
    @DeviceId @RequiresAuth
    @Multipart
    @POST("/ticketing/users/current/images")
    fun postVerificationImage(@Part file: MultipartBody.Part?,
                              @Part("folder") folder: String?): Observable<ResponseBody>

    @DeviceId @RequiresAuth
    @GET
    fun getPictureWithLink(@Url link: String): Observable<ResponseBody>

    @DeviceId @RequiresAuth
    @GET("/ticketing/users/current")
    fun getTicketingUser(): Observable<TicketingUser>

    /**
     * Response<Void> exposes the status code while discarding any body.
     */
    @DeviceId @RequiresAuth
    @POST
    fun resendVerificationEmail(@Url href: String) : Observable<Response<Void>>

    @DeviceId @RequiresAuth
    @GET
    fun getVerificationWorkflow(@Url link: String): Observable<VerificationWorkflow>

    @DeviceId @RequiresAuth
    @GET
    fun getVerificationRequirementsWithLink(@Url link: String): Observable<SingleHal<VerificationRequirementsApiEmbeds>>

    @DeviceId @RequiresAuth
    @GET
    fun getVerificationRequirementWithLink(@Url link: String): Observable<VerificationRequirement>

    @DeviceId @RequiresAuth
    @GET
    fun getVerificationsWithLink(@Url link: String): Observable<SingleHal<VerificationsApiEmbeds>>

}

/*
 * Declares Retrofit endpoints for the current user's tickets, permits and voucher claims, each
 * tagged with the RequiresAuth and DeviceId markers. Tickets and permits come in two styles,
 * RxJava Observables and suspend functions returning ApiResponse, so callers can use either.
 */
package com.fensanix.features.tickets.api.helpers

import com.fensanix.api.ApiResponse
import com.fensanix.api.SingleHal
import com.fensanix.api.interceptors.DeviceId
import com.fensanix.api.interceptors.RequiresAuth
import com.fensanix.features.permits.api.PermitsApiEmbeds
import com.fensanix.features.tickets.api.TicketsApiEmbeds
import com.fensanix.features.tickets.api.UserTicket
import com.fensanix.features.vouchers.api.Voucher

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Url

interface TicketsApiService {
    @RequiresAuth
    @DeviceId
    @GET("/ticketing/users/current/tickets")
    fun getTickets(): Observable<SingleHal<TicketsApiEmbeds>>
    @GET("/ticketing/users/current/permits")
    @RequiresAuth
    @DeviceId
    fun getUserPermits(): Observable<SingleHal<PermitsApiEmbeds>>
    @PUT
    @RequiresAuth
    @DeviceId
    fun activateTicket(@Url link: String): Observable<UserTicket>
    @GET("/ticketing/users/current/permits")
    @RequiresAuth
    @DeviceId
    suspend fun getUserPermits2(): ApiResponse<SingleHal<PermitsApiEmbeds>>
    @GET("/ticketing/users/current/tickets")
    @RequiresAuth
    @DeviceId
    suspend fun getUserTickets(): ApiResponse<SingleHal<TicketsApiEmbeds>>
    @RequiresAuth
    @DeviceId
    @PUT("/ticketing/vouchers/{code}/claim")
    suspend fun redeemVoucher(@Path("code") code: String): ApiResponse<Voucher>
}

package com.fensanix.features.vouchers.api.helpers

import com.fensanix.api.SingleHal
import com.fensanix.api.interceptors.DeviceId
import com.fensanix.api.interceptors.RequiresAuth
import com.fensanix.features.vouchers.api.TicketGiftBody
import com.fensanix.features.vouchers.api.Voucher
import com.fensanix.features.vouchers.api.VoucherApiEmbeds
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Url

@Suppress("unused")
interface VoucherApiService {

    // Retrieves the current user's vouchers
    // GET /ticketing/users/current/vouchers
    @DeviceId
    @RequiresAuth
    @GET("/ticketing/users/current/vouchers")
    fun getUserVouchers(): Observable<SingleHal<VoucherApiEmbeds>>

    // Redeems a voucher by referring to its code.
    // Returns the redeemed voucher object.
    // PUT /ticketing/vouchers/{code}/claim
    @DeviceId
    @RequiresAuth
    @PUT("/ticketing/vouchers/{code}/claim")
    fun redeemVoucher(@Path("code") code: String): Observable<Voucher>

    // Converts a ticket into a Gift Voucher.
    @DeviceId
    @RequiresAuth
    @POST
    fun convertTicketToVoucher(@Url convertLink: String, @Body requestBody: TicketGiftBody): Observable<Voucher>
}

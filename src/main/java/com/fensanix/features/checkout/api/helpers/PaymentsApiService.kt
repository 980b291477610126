/*
 * Declares the Retrofit calls for checkout payment intents, each returning an RxJava Observable
 * and marked with the DeviceId and RequiresAuth annotations. Creation posts a request body to a
 * fixed path. An update sends a body to a URL the caller supplies. Confirmation sends no body and
 * comes in two forms that share one path and differ only in whether ticket or voucher embeds are
 * parsed from the response.
 */
package com.fensanix.features.checkout.api.helpers

import com.fensanix.api.interceptors.DeviceId
import com.fensanix.api.interceptors.RequiresAuth
import com.fensanix.features.checkout.api.PaymentIntent
import com.fensanix.features.checkout.api.PaymentResponse
import com.fensanix.features.tickets.api.TicketsApiEmbeds
import com.fensanix.features.vouchers.api.VoucherApiEmbeds

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Url

interface PaymentsApiService {

    @DeviceId @RequiresAuth @POST("/ticketing/payment-intents")
    fun createPaymentIntent(@Body postBody: RequestBody): Observable<PaymentIntent>

    @DeviceId @RequiresAuth @PUT
    fun updatePaymentIntent(@Url href: String,
                            @Body postBody: RequestBody):
        Observable<PaymentIntent>

    /**
     * Same endpoint as confirmGiftPaymentIntent; only the embed type the response is parsed into
     * differs.
     */
    @DeviceId @RequiresAuth @PUT("/ticketing/payment-intents/{id}")
    fun confirmPaymentIntent(@Path("id") paymentId: String):
        Observable<PaymentResponse<TicketsApiEmbeds>>

    /**
     * Confirms a payment intent, returning the result with voucher embeds.
     */
    @DeviceId @RequiresAuth @PUT("/ticketing/payment-intents/{id}")
    fun confirmGiftPaymentIntent(@Path("id") paymentId: String):
        Observable<PaymentResponse<VoucherApiEmbeds>>

}

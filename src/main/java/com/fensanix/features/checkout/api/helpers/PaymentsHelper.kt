/*
 * Wraps checkout payment-intent calls: creating or updating an intent from a JSON string, and
 * confirming a payment for tickets or gift vouchers. Each method gets a request from the injected
 * service, delivers results on the Android main thread, and subscribes with the success callback
 * plus an error handler that ApiUtils.handleHttpError builds from the optional error callbacks.
 * Callers own the returned Disposable, and disposing it stops further callbacks.
 */
package com.fensanix.features.checkout.api.helpers

import com.fensanix.api.model.ErrorResponse
import com.fensanix.features.checkout.api.PaymentIntent
import com.fensanix.features.checkout.api.PaymentResponse
import com.fensanix.features.tickets.api.TicketsApiEmbeds
import com.fensanix.features.vouchers.api.VoucherApiEmbeds
import com.fensanix.framework.util.ApiUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import javax.inject.Inject

import okhttp3.MediaType
import okhttp3.RequestBody

class PaymentsHelper @Inject constructor()  {

    /**
     * Field-injected after construction; calling any method before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var service: PaymentsApiService

    fun createPaymentRequest(
            body: String,
            retrieved: (PaymentIntent) -> Unit = {},
            retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
            networkError: (() -> Unit)? = null): Disposable {
        // The string is sent as-is, labelled application/json.
        val observable = service
            .createPaymentIntent(RequestBody.create(MediaType.parse("application/json"), body))
            .observeOn(AndroidSchedulers.mainThread())
        return observable
            .subscribe({ retrieved(it) }, ApiUtils.handleHttpError(retrieveError, networkError))
    }

    fun updatePaymentRequest(intent: PaymentIntent,
            body: String,
            retrieved: (PaymentIntent) -> Unit = {},
            retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
            networkError: (() -> Unit)? = null): Disposable {
        // The request goes to the intent's self link, so the intent must come from a response that
        // carries links.
        val observable = service
            .updatePaymentIntent(
                intent.links.self.href,
                RequestBody.create(MediaType.parse("application/json"), body)
            )
            .observeOn(AndroidSchedulers.mainThread())
        return observable
            .subscribe({ retrieved(it) }, ApiUtils.handleHttpError(retrieveError, networkError))

    }

    fun postPaymentResponse(
            paymentId: String,
            retrieved: (PaymentResponse<TicketsApiEmbeds>) -> Unit = {},
            retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
            networkError: (() -> Unit)? = null): Disposable {
        val observable = service
            .confirmPaymentIntent(paymentId)
            .observeOn(AndroidSchedulers.mainThread())
        // Subscribing starts the request; with the default retrieved callback the response is
        // dropped.
        return observable
            .subscribe({ retrieved(it) }, ApiUtils.handleHttpError(retrieveError, networkError))
    }

    fun postGiftPaymentResponse(
            paymentId: String,
            retrieved: (PaymentResponse<VoucherApiEmbeds>) -> Unit = {},
            retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
            networkError: (() -> Unit)? = null): Disposable {
        // Gift purchases confirm through their own endpoint and return voucher embeds instead of
        // ticket embeds.
        val observable = service
            .confirmGiftPaymentIntent(paymentId)
            .observeOn(AndroidSchedulers.mainThread())
        return observable
            .subscribe({ retrieved(it) }, ApiUtils.handleHttpError(retrieveError, networkError))
    }
}

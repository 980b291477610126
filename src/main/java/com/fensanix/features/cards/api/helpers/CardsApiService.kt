/*
 * Declares the Retrofit endpoints for listing, adding and deleting the current user's payment
 * methods, each returned as an RxJava Observable and each marked @RequiresAuth.
 */
package com.fensanix.features.cards.api.helpers

import com.fensanix.api.SingleHal
import com.fensanix.api.interceptors.RequiresAuth
import com.fensanix.features.cards.api.AddPaymentMethodRequest
import com.fensanix.features.cards.api.PaymentMethodCard
import com.fensanix.features.cards.api.PaymentMethodsApiEmbeds
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface CardsApiService {

  @RequiresAuth
  @GET("/ticketing/users/current/payment-methods")
  fun getPaymentMethods(): Observable<SingleHal<PaymentMethodsApiEmbeds>>

  @RequiresAuth
  @POST("/ticketing/users/current/payment-methods")
  fun addNewPaymentMethod(@Body request: AddPaymentMethodRequest): Observable<PaymentMethodCard>

  /**
   * No path is fixed here: the caller's link becomes the whole request URL, and Response<Void>
   * exposes the status while ignoring any body.
   */
  @RequiresAuth
  @DELETE
  fun deletePaymentMethod(@Url link: String): Observable<Response<Void>>
}

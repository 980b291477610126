/*
 * Wraps the three payment-method calls of CardsApiService so callers pass plain callbacks instead
 * of handling Rx streams. Each call moves its result to the Android main thread, hands success to
 * a callback and sends failures through ApiUtils.handleHttpError. Each call returns its
 * Disposable, so the caller owns the subscription and can cancel it when the screen goes away.
 * Adding a card is the only call that splits one HTTP status off from the generic error path.
 */
package com.fensanix.features.cards.api.helpers

import com.fensanix.api.SingleHal
import com.fensanix.api.model.ErrorResponse
import com.fensanix.features.cards.api.AddPaymentMethodRequest
import com.fensanix.features.cards.api.PaymentMethodCard
import com.fensanix.features.cards.api.PaymentMethodsApiEmbeds
import com.fensanix.framework.di.FeatureScope
import com.fensanix.framework.util.ApiUtils
import com.fensanix.framework.util.asHttpStatusCode
import com.fensanix.framework.util.asProblemJson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import retrofit2.HttpException
import javax.inject.Inject

@FeatureScope
class CardsApiHelper @Inject constructor (
  private val service: CardsApiService
) {

  fun addNewPaymentMethod (
    token: String,
    retrieved: (card: PaymentMethodCard) -> Unit = {},
    retrieveError: ((status: ErrorResponse, statusCode: Int) -> Unit)? = null,
    declineError: (status: ErrorResponse?, statusCode: Int) -> Unit = { _, _ -> },
    networkError: (() -> Unit)? = null
  ): Disposable {
    // Because of observeOn, every callback below runs on the main thread. This means the callbacks
    // may touch views directly.
    return service.addNewPaymentMethod(AddPaymentMethodRequest(token))
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        {
          retrieved.invoke(it)
        },
        {
          // 409 means the card was declined
          when ((it as? HttpException)?.code() ?: -1) {
            409 -> {
              declineError.invoke(it.asProblemJson(), it.asHttpStatusCode())
            }

            else -> {
              // handleHttpError returns an error consumer built from the two optional callbacks.
              // That consumer is invoked at once with this throwable.
              ApiUtils.handleHttpError(retrieveError, networkError)
                .invoke(it)
            }
          }
        }
      )
  }

  fun deletePaymentMethod (
    link: String,
    retrieved: () -> Unit = {},
    retrieveError: ((status: ErrorResponse, statusCode: Int) -> Unit)? = null,
    networkError: (() -> Unit)? = null
  ): Disposable {
    // link goes to the service unchanged. Any success value is ignored, so retrieved gets no
    // arguments.
    return service.deletePaymentMethod(link)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        { retrieved.invoke() },
        ApiUtils.handleHttpError(retrieveError, networkError)
      )
  }

  fun getPaymentMethods (
    retrieved: (payments: SingleHal<PaymentMethodsApiEmbeds>) -> Unit = {},
    retrieveError: ((status: ErrorResponse, statusCode: Int) -> Unit)? = null,
    networkError: (() -> Unit)? = null
  ): Disposable {
    return service.getPaymentMethods()
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        { retrieved.invoke(it) },
        ApiUtils.handleHttpError(retrieveError, networkError)
      )
  }

}

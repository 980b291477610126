/*
 * Wraps the voucher API service so callers get results through callbacks instead of streams. Each
 * method builds one service request and moves its result to the Android main thread with
 * observeOn. It then subscribes, sending success to the retrieved callback and failures to
 * handleHttpError along with the optional retrieveError and networkError callbacks. The returned
 * Disposable belongs to the caller, who must dispose it to drop the pending callbacks. Only the
 * ticket conversion can finish without any request, in which case it returns null.
 */
package com.fensanix.features.vouchers.api.helpers

import com.fensanix.api.SingleHal
import com.fensanix.api.model.ErrorResponse
import com.fensanix.features.checkout.api.Recipient
import com.fensanix.features.tickets.api.UserTicket
import com.fensanix.features.vouchers.api.TicketGiftBody
import com.fensanix.features.vouchers.api.Voucher
import com.fensanix.features.vouchers.api.VoucherApiEmbeds
import com.fensanix.framework.util.ApiUtils.handleHttpError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class VoucherHelper @Inject constructor(
        private val service: VoucherApiService
) {

    fun getVouchers(retrieved: (vouchers: SingleHal<VoucherApiEmbeds>) -> Unit = { },
                    retrieveError: ((error: ErrorResponse , errorCode: Int) -> Unit)? = null,
                    networkError: (() -> Unit)? = null): Disposable
    {
        // Because of observeOn, the callbacks run on the main thread, so they may update views
        // directly.
        return service.getUserVouchers()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { retrieved(it) },
                        handleHttpError(retrieveError, networkError)
                )
    }

    fun redeemVoucher(voucherCode: String,
                      retrieved: (voucher: Voucher) -> Unit = { },
                      retrieveError: ((error: ErrorResponse, errorCode: Int) -> Unit)? = null,
                      networkError: (() -> Unit)? = null) : Disposable
    {
        return service.redeemVoucher(voucherCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { retrieved(it) },
                        handleHttpError(retrieveError, networkError)
                )

    }

    fun convertTicketToVoucher(ticket: UserTicket,
                               recipient: String? = null,
                               retrieved: (voucher: Voucher) -> Unit = { },
                               retrieveError: ((error: ErrorResponse, errorCode: Int) -> Unit)? = null,
                               networkError: (() -> Unit)? = null) : Disposable?
    {
        // Tickets without a conversion link cannot be gifted; report it without calling the API
        if (ticket.convertToVoucherLink.isNullOrEmpty()) {
            // No HTTP response exists here, so -1 stands in as the code; networkError is never
            // called on this path.
            retrieveError?.invoke(
                    ErrorResponse(message = "This ticket can not be gifted"),
                    -1
            )
            // A null return means nothing was subscribed, so callers must allow for a null
            // Disposable before disposing.
            return null
        }

        // With a null recipient the body is sent with its recipient left at its default, e.g.
        // recipient = null leaves the field unset.
        val giftBody = TicketGiftBody().apply {
            if (recipient != null)
                this.recipient = Recipient(recipient)
        }

        // The non-null assertion holds only because the guard above returns on a null or empty
        // link.
        return service.convertTicketToVoucher(
                convertLink = ticket.convertToVoucherLink!!,
                requestBody = giftBody
        ).observeOn(AndroidSchedulers.mainThread())
         .subscribe(
                { retrieved(it) },
                handleHttpError(retrieveError, networkError)
        )
    }

}

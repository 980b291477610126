/*
 * Keeps the user's tickets in the local tickets database in step with the API and serves them from
 * there. getTickets can refresh from the network, which also moves expired tickets to permits and
 * refreshes the stored permits, and it then always reads the stored list. redeemCode stores any
 * ticket that comes with a redeemed voucher, and clear empties the tickets database.
 */
package com.fensanix.features.tickets.api.repository

import com.fensanix.api.ApiResponse
import com.fensanix.api.repository.UserRepository
import com.fensanix.features.permits.PermitUtils
import com.fensanix.features.permits.api.PermitsApiEmbeds
import com.fensanix.features.permits.api.source.PermitsDatabase
import com.fensanix.features.tickets.api.TicketsApiEmbeds
import com.fensanix.features.tickets.api.UserTicket
import com.fensanix.features.tickets.api.helpers.TicketsApiService
import com.fensanix.features.vouchers.api.Voucher
import com.fensanix.puffin.util.TicketsDatabase
import com.fensanix.puffin.util.VerificationUtils

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UserTicketsRepository @Inject constructor(
    private val userRepository: UserRepository,
    private val ticketsDatabase: TicketsDatabase,
    private val permitsDatabase: PermitsDatabase,
    private val apiService: TicketsApiService,
) {

    /**
     * With refresh false no request is made and the stored tickets are returned directly.
     */
    suspend fun getTickets(refresh: Boolean = true): ApiResponse<ArrayList<UserTicket>> {
        if (refresh) {
            when (val ticketsResponse = apiService.getUserTickets()) {
                is ApiResponse.Success -> {
                    // Missing embeds or a missing ticket list become an empty list, which is still
                    // filtered and saved.
                    val list = (ticketsResponse.data.embeds as TicketsApiEmbeds?)?.userTickets ?: ArrayList()
                    val supportedList = VerificationUtils.getSupportedTickets(list)

                    //convert expired tickets to permits
                    PermitUtils.convertExpiredTicketsToPermits(permitsDatabase, ticketsDatabase)

                    //save to database
                    ticketsDatabase.saveTickets(supportedList)

                    //request permits
                    val permitsResponse = apiService.getUserPermits2()
                    // A failed permits request is ignored, and the ticket refresh still ends in
                    // the stored tickets being returned.
                    if (permitsResponse is ApiResponse.Success) {
                        (permitsResponse.data.embeds as PermitsApiEmbeds?)?.let { embeds ->
                            permitsDatabase.savePermits(embeds.permits)
                        }
                    }
                }
                is ApiResponse.ServerError -> {
                    //fall back to the stored tickets
                }
                is ApiResponse.ClientError -> {
                    // A client error goes back to the caller in place of the stored tickets, and
                    // any other response variant falls through to the stored list.
                    return ticketsResponse
                }
                else -> {}
            }
        }

        // Read after any refresh, so a successful refresh gives the new tickets and a server error
        // the stored ones.
        val data = ticketsDatabase.tickets
        return ApiResponse.Success(data as ArrayList<UserTicket>)
    }

    suspend fun redeemCode(code: String): ApiResponse<Voucher> {
        val voucherResponse = apiService.redeemVoucher(code)

        if (voucherResponse is ApiResponse.Success) {
            // Only a successful voucher that embeds a ticket writes to the database, and the
            // response is returned unchanged either way.
            voucherResponse.data.embeds.ticket?.let { ticketsDatabase.saveUserTicket(it) }
        }

        return voucherResponse
    }

    fun clear() {
        // Only the tickets database is cleared, and stored permits are left as they are.
        ticketsDatabase.clearDatabase()
    }
}

/*
 * Handles a successful ticket purchase. It takes the first UserTicket out of the HAL embeds,
 * tracks the completion, dismisses the progress dialog and saves the ticket through
 * ticketsRepository. It then opens PaymentSuccessActivity with the ticket id.
 */
package com.fensanix.features.checkout.ui.activity

import android.app.Activity
import android.content.Intent
import com.fensanix.api.SingleHal
import com.fensanix.features.tickets.api.TicketsApiEmbeds
import com.fensanix.features.tickets.api.UserTicket
import com.fensanix.framework.util.isReady
import com.fensanix.puffin.util.PuffinTracker

class ConfirmPaymentTicketReadyRun(
    private val activity: Activity?,
    private val checkoutActivity: CheckoutActivity
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        if (activity != null) {
            synchronized(activity) {
                if (activity.isReady()) {
                    activity.runOnUiThread {
                        // result must be a non-null SingleHal or this cast throws on the UI
                        // thread; embeds may be null and is checked below.
                        val hal = result as SingleHal<*>
                        val embeds: TicketsApiEmbeds? = hal.embeds as TicketsApiEmbeds?
                        if (null != embeds) {
                            val userTickets: ArrayList<UserTicket>? = embeds.userTickets
                            if (null != userTickets) {
                                // Only the first ticket is used; any further entries are ignored.
                                val ticket = userTickets.firstOrNull()
                                if (null != ticket) {
                                    PuffinTracker.ticketPurchaseCompleted(checkoutActivity, ticket)

                                    checkoutActivity.purchaseProgress.dismiss()
                                    checkoutActivity.ticketsRepository.saveUserTicket(ticket)
                                    val intent = Intent(checkoutActivity.applicationContext, PaymentSuccessActivity::class.java)
                                    // If PaymentSuccessActivity is already in the task,
                                    // FLAG_ACTIVITY_CLEAR_TOP clears the activities above it
                                    // rather than stacking a new copy.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    // The success screen receives only the ticket id, under
                                    // "purchased_ticket".
                                    intent.putExtra("purchased_ticket", ticket.id)
                                    checkoutActivity.startActivity(intent)
                                    checkoutActivity.finish()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

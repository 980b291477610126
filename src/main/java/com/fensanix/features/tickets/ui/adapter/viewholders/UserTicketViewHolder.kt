/*
 * Fills one list row with a user's ticket: its title, passenger classes, carnet counts, expiry
 * text, a coloured status bubble and a click action. bind is the only entry point, and it reads
 * the ticket status once for the whole row. The carnet flag, expiry text, status bubble and click
 * branch all use that one value. Recycled holders keep the previous row's view state, so bind
 * hides the overlay and replaces the click listener on every call. A click opens the ticket view
 * screen, except for an active ticket with no current word, which shows the overlay and opens a
 * feedback form.
 */
package com.fensanix.features.tickets.ui.adapter.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fensanix.features.tickets.api.TicketStatus
import com.fensanix.features.tickets.api.UserTicket
import com.fensanix.features.tickets.legacy.TicketUtils
// Aliased: Context has a member getDeviceId() (API 34) that would win over the extension.
import com.fensanix.framework.util.getDeviceId as getAndroidId
import com.fensanix.framework.util.resolveColor
import com.fensanix.framework.util.setVisible
import com.fensanix.framework.util.feedback.FeedbackUtils
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import com.fensanix.puffin.util.ActivationStatusHelper
import com.fensanix.puffin.util.PuffinTracker

import org.joda.time.DateTime

class UserTicketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each view is looked up once, when the holder is built, so bind does no view lookups for each
     * row.
     */
    private val ticketTitle: TextView = itemView.findViewById(R.id.ticket_title)
    private val passengerClassesLayout: LinearLayout = itemView.findViewById(R.id.passenger_classes)
    private val carnetPrompt: TextView = itemView.findViewById(R.id.carnet_prompt)
    private val carnetLayout: ImageView = itemView.findViewById(R.id.carnet_layout)
    private val ticketValidity: TextView = itemView.findViewById(R.id.ticket_validity)
    private val ticketStatusText: TextView = itemView.findViewById(R.id.ticket_status)
    private val overlay: TextView = itemView.findViewById(R.id.overlay)

    fun bind(ticket: UserTicket) {
        ticketTitle.setText(ticket.topup.title)
        TicketUtils.addPassengerClassesLayout(
            itemView.context,
            ticket.passengerClasses,
            null,
            passengerClassesLayout,
            null,
            null,
            false,
            false
        )

        // The status is read once so that every part of the row is bound from the same value, even
        // if the ticket would report a different status on a second read.
        val status = ticket.statusForTicket
        // The last argument is true only for ACTIVE. For example, an INACTIVE carnet with 3 of 10
        // rides left is passed false.
        TicketUtils.addCarnetLayout(
            itemView.context,
            carnetPrompt,
            carnetLayout,
            ticket.originalQuantity,
            ticket.remainingQuantity,
            status == TicketStatus.ACTIVE
        )

        ActivationStatusHelper.setExpiryForTicket(itemView.context, ticket, ticketValidity, status)
        setVisible(ticketStatusText, true)
        // Pending verification takes priority over status. An ACTIVE ticket with any verification
        // requirement shows the verification bubble in error style, not the active one.
        if (ticket.verificationRequirements.isNotEmpty()) {
            ticketStatusText.setText(R.string.ticket_status_verification)
            ticketStatusText.setBackgroundResource(R.drawable.bubble_error)
            ticketStatusText.setTextColor(resolveColor(R.attr.text_error_primary, itemView.context))
        } else {
            // Each handled status sets the text, the bubble drawable and a theme colour that is
            // resolved against the row's own context.
            when (status) {
                TicketStatus.ACTIVE -> {
                    ticketStatusText.setText(R.string.ticket_status_active)
                    ticketStatusText.setBackgroundResource(R.drawable.bubble_success)
                    ticketStatusText.setTextColor(resolveColor(R.attr.text_success_primary, itemView.context))
                }
                TicketStatus.INACTIVE -> {
                    ticketStatusText.setText(R.string.ticket_status_inactive)
                    ticketStatusText.setBackgroundResource(R.drawable.bubble_warning)
                    ticketStatusText.setTextColor(resolveColor(R.attr.text_warning_primary, itemView.context))
                }
                TicketStatus.EXPIRED -> {
                    ticketStatusText.setText(R.string.status_expired)
                    ticketStatusText.setBackgroundResource(R.drawable.bubble_error)
                    ticketStatusText.setTextColor(resolveColor(R.attr.text_error_primary, itemView.context))
                }
                else -> {
                    // no status styling for other statuses
                }
            }
        }

        // The overlay is hidden first because holders are reused. Without this, a row that was
        // last bound as disabled would keep its overlay.
        setVisible(overlay, false)
        // Both conditions must hold. An INACTIVE or EXPIRED ticket with a null currentWord still
        // opens the normal ticket view.
        if (status == TicketStatus.ACTIVE && ticket.currentWord == null) {
            setVisible(overlay, true)
            // Active ticket without a current word is treated as disabled; offer the feedback form
            itemView.setOnClickListener {
                PuffinTracker.selectedDisabledTicket(it.context, ticket)
                // The message is built when the row is tapped, so the device time recorded is the
                // time of the tap, not the time of binding.
                FeedbackUtils.openFeedbackForm(
                    it.context, "MyTicketListActivity",
                    "Ticket unavailable.\n" +
                            " Device ID: ${it.context.getAndroidId()}\n" +
                            " Ticket ID: ${ticket.id}\n" +
                            " User's device time and date: ${DateTime()}"
                )
            }
        } else {
            // The lambda captures this bind's ticket. Because the listener is set again on each
            // bind, a recycled row never opens the previous ticket.
            itemView.setOnClickListener {
                val context = it.context
                context.startActivity(
                    context.puffinComponent().ticketsUiModule().createViewTicketIntent(
                        context,
                        ticket
                    )
                )
            }
        }
    }
}

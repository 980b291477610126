package com.fensanix.cardcheck.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensanix.R;

import uk.co.sytetia.ticketprovider.tickets.Ticket;

/**
 * One ticket read from the card: its name and its validity, with a note when it has expired.
 */
class TicketViewHolder extends RecyclerView.ViewHolder {

    private final TextView title;
    private final TextView subtitle;
    private final TextView expired;

    TicketViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.ticket_title);
        subtitle = itemView.findViewById(R.id.ticket_subtitle);
        expired = itemView.findViewById(R.id.ticket_expired);
    }

    void setTicket(Ticket ticket) {
        title.setText(ticket.getHeaderText());
        subtitle.setText(ticket.getSubtitleText());
        expired.setVisibility(ticket.Expired ? View.VISIBLE : View.GONE);
    }
}

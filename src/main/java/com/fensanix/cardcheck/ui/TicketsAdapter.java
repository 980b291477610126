/*
 * RecyclerView adapter that shows one list_ticket row per Ticket and leaves the row content to
 * TicketViewHolder.setTicket.
 */
package com.fensanix.cardcheck.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fensanix.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.sytetia.ticketprovider.tickets.Ticket;

class TicketsAdapter extends RecyclerView.Adapter<TicketViewHolder> {

    private List<Ticket> tickets;
    private final Context context;

    TicketsAdapter(Context context) {
        // Starts with an empty list so that getItemCount returns 0 before any tickets arrive.
        this.tickets = new ArrayList<>();
        this.context = context;
    }

    void setTickets(List<Ticket> tickets) {
        // Keeps the caller's list itself rather than a copy, and notifyDataSetChanged rebinds
        // every row. A null list would make getItemCount throw, so callers must pass a non-null
        // list.
        this.tickets = tickets;
        notifyDataSetChanged();
    }

    @Override
    public TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_ticket, parent, false);
        return new TicketViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TicketViewHolder holder, int position) {
        holder.setTicket(tickets.get(position));
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }
}

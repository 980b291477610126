/*
 * Builds the ticket advert view and picks one of three text variants from the login state and the
 * status of the stored tickets. getTicketAdvertView chooses the variant and getTicketAdvert
 * inflates the shared layout, tints both icons with the theme accent, sets the two texts and
 * attaches a click handler. A tap logs the event and then opens the ticketing screen.
 */
package com.fensanix.puffin.util.adverts;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensanix.features.tickets.api.TicketStatus;
import com.fensanix.features.tickets.api.UserTicket;
import com.fensanix.framework.util.ResourceExtKt;
import com.fensanix.puffin.R;
import com.fensanix.puffin.di.PuffinModuleProviderKt;
import com.fensanix.puffin.util.PuffinTracker;
import com.fensanix.puffin.util.TicketsDatabase;

import java.util.List;

public final class AdvertUtils {

    //region Enums
    private enum TicketAdvertType {
        /**
         * Chosen by getTicketAdvertView; each value maps to one prompt and extra-text pair in
         * getTicketAdvert.
         */
        ActiveTickets, InactiveTicket, Generic
    }
    //endregion

    private AdvertUtils() {
    }

    public static View getTicketAdvertView(Context context, LayoutInflater inflater, ViewGroup
            container) {
        List<UserTicket> tickets;
        TicketsDatabase tdb;

        // The ticket database is read only for a logged-in user, so a logged-out user never
        // touches it.
        if (PuffinModuleProviderKt.puffinComponent(context).userRepository().isLoggedIn()) {
            tdb = TicketsDatabase.getInstance(context);
            tickets = tdb.getTickets();
        } else {
            return getTicketAdvert(TicketAdvertType.Generic, inflater, container);
        }

        int nbInactive = 0;
        // The loop returns on the first ACTIVE ticket, so an active ticket wins over any number of
        // inactive ones, and tickets with other statuses are ignored. Example: statuses [INACTIVE,
        // ACTIVE] count one inactive ticket, then return ActiveTickets at the second ticket.
        for (UserTicket ticket : tickets) {
            TicketStatus status = ticket.getStatusForTicket();
            if (status == TicketStatus.ACTIVE) {
                return getTicketAdvert(TicketAdvertType.ActiveTickets, inflater, container);
            } else if (status == TicketStatus.INACTIVE) {
                nbInactive++;
            }
        }
        // Reached only when no ticket is active; an empty list, or tickets with only other
        // statuses, leave the count at 0 and fall through to Generic.
        if (nbInactive > 0) {
            return getTicketAdvert(TicketAdvertType.InactiveTicket, inflater, container);
        }

        return getTicketAdvert(TicketAdvertType.Generic, inflater, container);
    }

    //region Utility methods
    private static View getTicketAdvert(final TicketAdvertType type, LayoutInflater inflater,
                                        ViewGroup container) {
        // attachToRoot is false, so the caller decides where to add the view and container only
        // supplies layout parameters.
        View view = inflater.inflate(R.layout.advert_ticket, container, false);
        ImageView icon = view.findViewById(R.id.ticket_icon);
        TextView prompt = view.findViewById(R.id.ticket_prompt);
        TextView extraText = view.findViewById(R.id.ticket_extra_text);
        ImageView proceed = view.findViewById(R.id.proceed);
        icon.setImageDrawable(ResourceExtKt.getDrawable(view.getContext(), R.drawable.ic_nav_tickets,
                ResourceExtKt.resolveInt(R.attr.text_accent_primary, view.getContext())));
        proceed.setImageDrawable(ResourceExtKt.getDrawable(view.getContext(), R.drawable.ic_chevron_right,
                ResourceExtKt.resolveInt(R.attr.text_accent_primary, view.getContext())));
        // Text
        switch (type) {
            case ActiveTickets:
                prompt.setText(R.string.advert_ready_to_go);
                extraText.setText(R.string.advert_have_active_tickets);
                break;
            case InactiveTicket:
                prompt.setText(R.string.advert_ready_to_go);
                extraText.setText(R.string.advert_have_inactive_ticket);
                break;
            case Generic:
                prompt.setText(R.string.advert_need_a_ticket);
                extraText.setText(R.string.advert_buy_a_ticket);
                break;
        }

        // Listener
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PuffinTracker.tappedTicketAdvert(view.getContext());
                // The intent is built from the view's context at tap time, not when the advert is
                // created.
                Intent ticketingIntent = PuffinModuleProviderKt.puffinComponent(view.getContext())
                        .ticketsUiModule().createTicketingIntent(view.getContext());
                view.getContext().startActivity(ticketingIntent);
            }
        });

        return view;
    }
    //endregion

}

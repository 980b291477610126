package uk.co.sytetia.ticketprovider;

import java.util.ArrayList;

import uk.co.sytetia.ticketprovider.tickets.Ticket;

/**
 * Receives the provider's events. Calls come on the provider's own threads (the NFC reader
 * thread or the update thread), not the UI thread.
 */
public interface IEventListener
{
  void onStatusChanged(Status status);

  void onTicketsAvailable(ArrayList<Ticket> tickets);
}

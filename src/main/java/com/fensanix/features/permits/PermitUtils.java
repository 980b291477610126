/*
 * Copies the expired tickets of a TicketsDatabase into a PermitsDatabase as permits. Each ticket's
 * activation date, expiry, passenger classes and coverage become one Permit. Every Permit is
 * appended through PermitsDatabase.savePermit on a single writable handle obtained once before the
 * loop.
 */
package com.fensanix.features.permits;

import android.database.sqlite.SQLiteDatabase;

import com.fensanix.features.permits.api.Permit;
import com.fensanix.features.permits.api.PermitEmbeds;
import com.fensanix.features.permits.api.source.PermitsDatabase;
import com.fensanix.features.tickets.api.UserTicket;
import com.fensanix.puffin.util.TicketsDatabase;

import java.util.ArrayList;
import java.util.List;

public final class PermitUtils {

    private PermitUtils() {}

    public static void convertExpiredTicketsToPermits(PermitsDatabase permitsDb, TicketsDatabase ticketDB) {
        List<UserTicket> expiredTickets = ticketDB.getExpiredTickets();
        // The outer try covers opening the writable database and the loop; getExpiredTickets runs
        // before it, so an exception there is not caught here.
        try {
            SQLiteDatabase writableDb = permitsDb.getDb();

            for (UserTicket expiredTicket : expiredTickets) {
                // Per-ticket try: a ticket that fails to convert or save is logged, and the loop
                // continues with the next one.
                try {
                    // A null passenger-class list is swapped for an empty one, so savePermit
                    // writes the permit row and then adds no passenger-class rows.
                    Permit ticketPermit = new Permit(expiredTicket.getActivationDate(),
                            expiredTicket.getExpiry(),
                            new PermitEmbeds((expiredTicket.getPassengerClasses() == null
                                    ? new ArrayList<>() : expiredTicket.getPassengerClasses()),
                                    expiredTicket.getCoverage()));
                    permitsDb.savePermit(ticketPermit, writableDb);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Sorts activated tickets ahead of unactivated ones; within the same group it compares getExpiry
 * values, so two unactivated tickets are ordered by expiry alone.
 */
package com.fensanix.puffin.util;

import com.fensanix.features.tickets.api.UserTicket;

import java.util.Comparator;

public class UserTicketComparator implements Comparator<UserTicket> {
    @Override
    public int compare(UserTicket t1, UserTicket t2) {
        if (t1.isActivated() && !t2.isActivated()) {
            return -1;
        } else if (!t1.isActivated() && t2.isActivated()) {
            return 1;
        }

        return t1.getExpiry().compareTo(t2.getExpiry());
    }
}

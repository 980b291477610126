package com.fensanix.puffin.util;

import com.fensanix.features.tickets.api.Topup;
import com.fensanix.features.tickets.api.UserTicket;
import com.fensanix.features.verification.api.VerificationRequirement;

import java.util.ArrayList;
import java.util.List;

public final class VerificationUtils {

    //region Fields
    private static final String TAG = VerificationUtils.class.getSimpleName();
    //endregion

    private VerificationUtils() {
        // Prevents instantiation
    }

    //region Public static methods
    /**
     * Create a list of the {@link Topup}s whose {@link VerificationRequirement}s are supported.
     *
     * @param availableTopups The list of available {@code topups}.
     * @return A list of {@code topups} which have either no {@link VerificationRequirement} or
     * exactly one with the type {@code type:physical_location}.
     */
    public static ArrayList<Topup> getSupportedTopups(ArrayList<Topup> availableTopups) {
        ArrayList<Topup> list = new ArrayList<>();
        // A null availableTopups throws NullPointerException here.
        for (Topup topup : availableTopups) {
            ArrayList<VerificationRequirement> verificationRequirements =
                    topup.getVerificationRequirements();
            // This size check runs before the type test, so get(0) below only sees a list of size
            // 0 or 1. A topup with two or more requirements is dropped even if one of them is a
            // physical location.
            if (verificationRequirements != null && verificationRequirements.size() > 1) {
                // Multiple verification requirements are not supported
                continue;
            }
            // A null or empty requirement list counts as supported. A null type fails equals and
            // excludes the topup.
            if (verificationRequirements == null || verificationRequirements.isEmpty() ||
                    "type:physical_location".equals(verificationRequirements.get(0).getType())) {
                list.add(topup);
            }
        }
        return list;
    }


    /**
     * Create a list of the {@link UserTicket}s whose {@link VerificationRequirement}s are
     * supported.
     *
     * @param availableTickets The list of available {@code tickets}.
     * @return A list of {@code tickets} which have either no {@link VerificationRequirement} or
     * exactly one with the type {@code type:physical_location}.
     */
    public static ArrayList<UserTicket> getSupportedTickets(List<UserTicket> availableTickets) {
        ArrayList<UserTicket> list = new ArrayList<>();
        for (UserTicket userTicket : availableTickets) {
            ArrayList<VerificationRequirement> verificationRequirements =
                    userTicket.getVerificationRequirements();
            // Same rules as getSupportedTopups. Tickets with two or more requirements are dropped
            // before get(0) is reached.
            if (verificationRequirements != null && verificationRequirements.size() > 1) {
                // Multiple verification requirements are not supported
                continue;
            }
            // A null or empty list is supported; a null type excludes the ticket.
            if (verificationRequirements == null || verificationRequirements.isEmpty() ||
                    "type:physical_location".equals(verificationRequirements.get(0).getType())) {
                list.add(userTicket);
            }
        }
        return list;
    }
    //endregion

}

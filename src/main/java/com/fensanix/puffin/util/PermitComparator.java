/*
 * Orders permits by expiry date with the latest first, because it compares the second permit's
 * date against the first permit's date.
 */
package com.fensanix.puffin.util;

import com.fensanix.features.permits.api.Permit;

import java.util.Comparator;

public class PermitComparator implements Comparator<Permit> {

    @Override
    public int compare(Permit o1, Permit o2) {
        return o2.getExpiryDate().compareTo(o1.getExpiryDate());
    }
}

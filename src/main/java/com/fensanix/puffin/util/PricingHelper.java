/*
 * Converts between integer pence and pounds: 250 becomes 2.5F, and 1.5 becomes 150 after rounding
 * to the nearest penny.
 */
package com.fensanix.puffin.util;

public final class PricingHelper {

    private PricingHelper() {

    }

    public static float penceToPounds(int priceInPennies) {
        return ((float) priceInPennies / 100F);
    }

    public static int poundsToPence(double pounds) { return  (int) Math.round(pounds * 100); }

}

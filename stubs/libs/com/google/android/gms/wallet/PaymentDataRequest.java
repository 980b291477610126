// Stand-in for Google Pay (com.google.android.gms:play-services-wallet), which no registry here
// serves. Only the members the app calls. There is no Google Pay here: every client answers
// "not ready to pay", and a payment-data request fails with an "unavailable" status.
package com.google.android.gms.wallet;

public final class PaymentDataRequest {
  private final String json;

  private PaymentDataRequest(String json) {
    this.json = json;
  }

  public static PaymentDataRequest fromJson(String json) {
    return json == null ? null : new PaymentDataRequest(json);
  }

  public String toJson() {
    return json;
  }
}

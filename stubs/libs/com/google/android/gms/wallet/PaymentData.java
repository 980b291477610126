// Stand-in for Google Pay (com.google.android.gms:play-services-wallet), which no registry here
// serves. Only the members the app calls. There is no Google Pay here: every client answers
// "not ready to pay", and a payment-data request fails with an "unavailable" status.
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentData {
  static final String EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData";

  private final String json;

  PaymentData(String json) {
    this.json = json;
  }

  public static PaymentData getFromIntent(Intent intent) {
    String json = intent == null ? null : intent.getStringExtra(EXTRA_PAYMENT_DATA);
    return json == null ? null : new PaymentData(json);
  }

  public String toJson() {
    return json;
  }
}

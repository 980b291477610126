// Stand-in for Google Pay (com.google.android.gms:play-services-wallet), which no registry here
// serves. Only the members the app calls. There is no Google Pay here: every client answers
// "not ready to pay", and a payment-data request fails with an "unavailable" status.
package com.google.android.gms.wallet;

public final class WalletConstants {
  public static final int ENVIRONMENT_PRODUCTION = 1;
  public static final int ENVIRONMENT_TEST = 3;
  public static final int ERROR_CODE_UNAVAILABLE = 402;

  private WalletConstants() {
  }
}

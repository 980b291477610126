// Stand-in for Google Pay (com.google.android.gms:play-services-wallet), which no registry here
// serves. Only the members the app calls. There is no Google Pay here: every client answers
// "not ready to pay", and a payment-data request fails with an "unavailable" status.
package com.google.android.gms.wallet;

import android.content.Context;

public final class Wallet {

  private Wallet() {
  }

  public static PaymentsClient getPaymentsClient(Context context, WalletOptions options) {
    return new PaymentsClient(options);
  }

  public static final class WalletOptions {
    public final int environment;

    private WalletOptions(Builder builder) {
      this.environment = builder.environment;
    }

    public static final class Builder {
      private int environment = WalletConstants.ENVIRONMENT_PRODUCTION;

      public Builder setEnvironment(int environment) {
        this.environment = environment;
        return this;
      }

      public WalletOptions build() {
        return new WalletOptions(this);
      }
    }
  }
}

// Stand-in for Google Pay (com.google.android.gms:play-services-wallet), which no registry here
// serves. Only the members the app calls. There is no Google Pay here: every client answers
// "not ready to pay", and a payment-data request fails with an "unavailable" status.
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {

  private final Wallet.WalletOptions options;

  PaymentsClient(Wallet.WalletOptions options) {
    this.options = options;
  }

  /** Always completes with false: not ready to pay. */
  public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
    return Tasks.forResult(false);
  }

  /** Always fails: Google Pay is unavailable. */
  public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
    return Tasks.forException(new ApiException(
        new Status(WalletConstants.ERROR_CODE_UNAVAILABLE, "Google Pay is not available")));
  }
}

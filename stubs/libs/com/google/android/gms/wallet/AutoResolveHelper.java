// Stand-in for Google Pay (com.google.android.gms:play-services-wallet), which no registry here
// serves. Only the members the app calls. There is no Google Pay here: every client answers
// "not ready to pay", and a payment-data request fails with an "unavailable" status.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {
  public static final int RESULT_ERROR = 1;
  static final String EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status";

  private AutoResolveHelper() {
  }

  /** Hands the task's outcome to the activity's onActivityResult under requestCode. */
  public static void resolveTask(Task<PaymentData> task, final Activity activity, final int requestCode) {
    task.addOnCompleteListener(completed -> {
      Intent data = new Intent();
      int resultCode;
      if (completed.isSuccessful()) {
        data.putExtra(PaymentData.EXTRA_PAYMENT_DATA, completed.getResult().toJson());
        resultCode = Activity.RESULT_OK;
      } else {
        Exception e = completed.getException();
        Status status = e instanceof ApiException
            ? ((ApiException) e).getStatus()
            : new Status(CommonStatusCodes.INTERNAL_ERROR, e == null ? null : e.getMessage());
        data.putExtra(EXTRA_STATUS, status);
        resultCode = RESULT_ERROR;
      }
      try {
        activity.createPendingResult(requestCode, data, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE)
            .send(resultCode);
      } catch (PendingIntent.CanceledException ignored) {
        // the activity is gone: nobody waits for the result
      }
    });
  }

  public static Status getStatusFromIntent(Intent data) {
    return data == null ? null : (Status) data.getParcelableExtra(EXTRA_STATUS);
  }
}

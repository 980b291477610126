/*
 * Switches the verification screen to its error state on the UI thread and shows the response's
 * error text, or a generic unknown-error string when the response or its error is null.
 */
package com.fensanix.features.verification.ui.activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.fensanix.api.model.ErrorResponse
import com.fensanix.framework.util.ViewStateDelegate
import com.fensanix.puffin.R

internal class ShowErrorStateTask(
    private val readyActivity: Activity,
    private val verificationActivity: VerificationActivity,
    private val errorResponse: ErrorResponse?
) : Runnable {
    override fun run() {
        verificationActivity.viewStateDelegate.state = ViewStateDelegate.STATE_ERROR

        val errorMessage =
            errorResponse?.error ?: verificationActivity.getString(R.string.generic_unknown_error)
        verificationActivity.findViewById<View>(R.id.error_state)
            .findViewById<TextView>(R.id.error_title).text = errorMessage
        // Retry clears verificationsRetrieved before loadFromApi, which reopens the guard
        // VerificationsUserTask checks before fetching verifications.
        verificationActivity.findViewById<View>(R.id.error_state).findViewById<View>(R.id.error_retry)
            .setOnClickListener { verificationActivity.verificationsRetrieved = false; verificationActivity.loadFromApi() }
    }
}

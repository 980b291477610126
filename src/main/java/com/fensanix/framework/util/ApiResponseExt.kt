/*
 * Adapts values and failures to ApiResponse. Nullable values and embed objects are wrapped as
 * successes, and network or API errors become queued snackbars on a BaseActivity. The snackbar
 * helpers read the activity's snackbar container and string resources, so the activity must still
 * be usable when they run.
 */
package com.fensanix.framework.util

import android.view.View
import com.fensanix.api.ApiResponse
import com.fensanix.api.Embeds
import com.fensanix.api.Hal
import com.fensanix.api.Links
import com.fensanix.api.SingleHal
import com.fensanix.api.asHal
import com.fensanix.framework.R
import com.fensanix.framework.ui.BaseActivity

/**
 * A null receiver gives null rather than a Success, so callers can chain ?: to supply a fallback
 * response.
 */
fun <T : Any> T?.asSuccess(): ApiResponse.Success<T>? = this?.let { ApiResponse.Success(it) }

fun <E : Embeds> E.asHalResponse(): ApiResponse<SingleHal<E>> = ApiResponse.Success(this.asHal())

fun <E : Embeds, L : Links> Pair<E, L>.asHalResponse(): ApiResponse.Success<Hal<E, L>> = ApiResponse.Success(this.asHal())

fun ApiResponse.NetworkError.showSnackbar(
    activity: BaseActivity,
    action: (view: View) -> Unit
) {
    // The message is always the generic network error text, and the caller's action becomes the
    // retry button's listener.
    SnackbarUtils.queueSnackbar(
        container = activity.snackbar,
        message = activity.getString(R.string.generic_network_error),
        actionText = activity.getString(R.string.generic_retry),
        actionListener = action,
        2,
        -2
    )
}

fun ApiResponse.Error.showSnackbar(activity: BaseActivity) {
    // Shows the server's own error text when present, otherwise the generic unknown-error string.
    // No action button is attached.
    SnackbarUtils.queueSnackbar(
        container = activity.snackbar,
        message = this.error ?: activity.getString(R.string.generic_unknown_error),
        2
    )
}

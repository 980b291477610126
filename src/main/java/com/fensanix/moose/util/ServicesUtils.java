package com.fensanix.moose.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fensanix.framework.di.FrameworkConstants;
import com.fensanix.moose.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Checks Google Play services availability and, on failure, shows an error view whose button
 * starts the resolution flow.
 */
public final class ServicesUtils {

    /**
     * Request code attached to the resolution intent.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9002;

    private ServicesUtils() {
    }

    /**
     * Verifies that there is a connection to Google Play Services
     * If not, shows the error view and hides the given view
     *
     * @param context context to query
     * @param activity activity to set view-visibility on
     * @param view View to set visibility on
     * @param ifConnected View to hide if not connected
     * @return true if connected, false otherwise
     */
    public static boolean servicesConnected(@NonNull final Context context,
                                            @Nullable final Activity activity, @Nullable final View view,
                                            @Nullable final View ifConnected) {

        // Check that Google Play services is available
        final int resultCode = GoogleApiAvailability
            .getInstance()
            .isGooglePlayServicesAvailable(context, context.getResources().getInteger(
                    R.integer.google_play_services_version));

        // Any result other than SUCCESS counts as not connected, including an outdated or disabled
        // services install.
        if (ConnectionResult.SUCCESS == resultCode) {
            // Device is able to communicate with Google Play services
            return true;
        } else {
            if (ifConnected != null) {
                ifConnected.setVisibility(View.GONE);
            }

            View playServicesError;
            Button googlePlayServicesError;
            // When both are given, the activity's views are used and view is ignored. Both may be
            // null only while services are available.
            if (activity != null) {
                playServicesError = activity.findViewById(R.id.playServicesError);
                googlePlayServicesError = activity.findViewById(R.id.googlePlayServicesErrorButton);
            } else if (view != null) {
                playServicesError = view.findViewById(R.id.playServicesError);
                googlePlayServicesError = view.findViewById(R.id.googlePlayServicesErrorButton);
            } else {
                throw new IllegalStateException("No activity or view passed to servicesConnected");
            }
            // The searched layout must contain both error views, or this fails with a
            // NullPointerException.
            playServicesError.setVisibility(View.VISIBLE);
            googlePlayServicesError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final PendingIntent pendingIntent = GoogleApiAvailability
                        .getInstance()
                        .getErrorResolutionPendingIntent(context, resultCode, CONNECTION_FAILURE_RESOLUTION_REQUEST);
                    try {
                        // No intent is returned when the error has no resolution, and the click
                        // then does nothing.
                        if (pendingIntent != null) {
                            pendingIntent.send();
                        }
                    } catch (PendingIntent.CanceledException e) {
                        // The exception is logged only when a tracker is set; otherwise it is
                        // dropped.
                        if (FrameworkConstants.getDefaultTracker() != null) {
                            FrameworkConstants.getDefaultTracker().logException(e);
                        }
                    }
                }
            });
            return false;
        }
    }

}

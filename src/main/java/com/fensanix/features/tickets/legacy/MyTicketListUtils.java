/*
 * Builds the ticketing screen intent for each launch source and tags it with a boolean extra
 * naming that source: widget, expiry notification or heartbeat notification. trackEvents later
 * reads those same extras back from the intent that started the screen and reports notification
 * taps to PuffinTracker. The keys are private constants, so the tagging and reading sides stay
 * matched within this class.
 */
package com.fensanix.features.tickets.legacy;

import android.content.Context;
import android.content.Intent;

import com.fensanix.puffin.di.PuffinModuleProviderKt;
import com.fensanix.puffin.util.PuffinTracker;

public final class MyTicketListUtils {
    private static final String EXTRA_WIDGET_LAUNCH = "EXTRA_WIDGET_LAUNCH";
    private static final String EXTRA_EXPIRY_NOTIFICATION_LAUNCH = "EXTRA_EXPIRY_NOTIFICATION_LAUNCH";
    private static final String EXTRA_HEARTBEAT_NOTIFICATION_LAUNCH = "EXTRA_HEARTBEAT_NOTIFICATION_LAUNCH";
    private static final String EXTRA_MULTIPLE_TICKETS = "EXTRA_MULTIPLE_TICKETS";

    private MyTicketListUtils() {
    }

    /**
     * The widget launch is the only one that also sets the multiple-tickets flag alongside its
     * source flag.
     */
    public static Intent getTicketListIntentFromWidget(Context packageContext) {
        Intent intent = PuffinModuleProviderKt.puffinComponent(packageContext).ticketsUiModule()
                .createTicketingIntent(packageContext);
        intent.putExtra(EXTRA_WIDGET_LAUNCH, true);
        intent.putExtra(EXTRA_MULTIPLE_TICKETS, true);
        return intent;
    }

    public static Intent getTicketListIntentFromExpiryNotification(Context packageContext) {
        Intent intent = PuffinModuleProviderKt.puffinComponent(packageContext).ticketsUiModule()
                .createTicketingIntent(packageContext);
        intent.putExtra(EXTRA_EXPIRY_NOTIFICATION_LAUNCH, true);
        return intent;
    }

    public static Intent getTicketListIntentFromHeartbeatNotification(Context packageContext) {
        Intent intent = PuffinModuleProviderKt.puffinComponent(packageContext).ticketsUiModule()
                .createTicketingIntent(packageContext);
        intent.putExtra(EXTRA_HEARTBEAT_NOTIFICATION_LAUNCH, true);
        return intent;
    }

    public static void trackEvents(Intent intent, Context context, boolean userLoggedIn) {
        // A null intent, such as when the screen has no launch intent, returns before any extra is
        // read or any event is reported.
        if (intent == null) {
            return;
        }
        // Each missing extra defaults to false, so an intent that was not built by these factory
        // methods reports nothing.
        boolean launchedFromWidget = intent.getBooleanExtra(EXTRA_WIDGET_LAUNCH, false);
        boolean launchedFromExpiryNotification = intent.getBooleanExtra(EXTRA_EXPIRY_NOTIFICATION_LAUNCH, false);
        boolean launchedFromHeartbeatNotification = intent.getBooleanExtra(EXTRA_HEARTBEAT_NOTIFICATION_LAUNCH, false);
        boolean multipleTicketsTapped = intent.getBooleanExtra(EXTRA_MULTIPLE_TICKETS, false);

        // The two checks are independent, so an intent carrying both notification flags reports
        // both taps.
        if (launchedFromExpiryNotification) {
            PuffinTracker.tappedTicketExpiryNotification();
        }

        if (launchedFromHeartbeatNotification) {
            PuffinTracker.tappedHeartbeatNotification();
        }
    }
}

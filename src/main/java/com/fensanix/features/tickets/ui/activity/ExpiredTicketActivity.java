/*
 * Shows the screen for an expired ticket and offers two ways out, each of which starts another
 * activity and then finishes this one. onCreate injects dependencies, inflates the layout and
 * looks up both buttons before wiring their listeners, since setupViewsWithTicketDetails needs the
 * buttons already found. The back key takes the same path as the view-tickets button, so leaving
 * never returns to the previous screen. Home screen widgets are refreshed each time the screen is
 * created.
 */
package com.fensanix.features.tickets.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fensanix.features.tickets.di.TicketsComponentKt;
import com.fensanix.framework.ui.BaseActivity;
import com.fensanix.puffin.R;
import com.fensanix.puffin.di.PuffinModuleProviderKt;
import com.fensanix.puffin.ui.widget.PuffinWidgetUtils;
import com.fensanix.puffin.util.PuffinTracker;

public class ExpiredTicketActivity extends BaseActivity {
    private static final String TAG = ExpiredTicketActivity.class.getSimpleName();

    private Button buyTicketButton;
    private Button viewTicketsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TicketsComponentKt.ticketsComponent(PuffinModuleProviderKt.puffinComponent(this)).inject(this);

        setContentView(R.layout.activity_expired_ticket);
        setDisplayUp(true);

        viewTicketsButton = (Button) findViewById(R.id.view_tickets);
        buyTicketButton = (Button) findViewById(R.id.ticket_buy);

        setupViewsWithTicketDetails();

        PuffinWidgetUtils.updateWidgets(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PuffinTracker.currentPage(this);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behavior, which would return to whatever screen was below;
        // instead the tickets screen is opened and this activity finished.
        loadViewTicketsActivity();
    }

    /**
     * Create the on-click actions
     */
    private void setupViewsWithTicketDetails(){
        viewTicketsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadViewTicketsActivity();
            }
        });

        buyTicketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PuffinTracker.tappedBuyTicket(ExpiredTicketActivity.this);
                loadTicketActivity();
            }
        });
    }

    /**
     * Create the intent for ticket screen
     */
    private void loadViewTicketsActivity(){
        Intent viewTicketsIntent =
                PuffinModuleProviderKt.puffinComponent(this).ticketsUiModule().createTicketingIntent(this);
        // With CLEAR_TOP, if the tickets activity is already in the task, the activities above it
        // are removed instead of a second copy being stacked on top.
        viewTicketsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(viewTicketsIntent);
        finish();
    }

    /**
     * Opens the top-up/buy ticket activity
     */
    private void loadTicketActivity() {
        Intent intent = PuffinModuleProviderKt.puffinComponent(ExpiredTicketActivity.this).ticketsUiModule()
                .createTopupsIntent(ExpiredTicketActivity.this, null, false);
        startActivity(intent);
        finish();
    }
}

/*
 * Screen that reads tickets from a card over NFC and lists them. onCreate binds the views and
 * looks up the NFC adapter. Each onStart runs nfcStatusChecks, which either shows a prompt for
 * missing or disabled NFC, or builds a TicketProvider, registers this activity as its listener and
 * starts it; onStop stops that provider. The provider reports back through onStatusChanged and
 * onTicketsAvailable, which move to the UI thread to show a snackbar or fill TicketsAdapter.
 * showView keeps at most one of the four content views visible.
 */
package com.fensanix.cardcheck.ui;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensanix.R;
import com.fensanix.framework.ui.navigationdrawer.activity.NavigationDrawerBaseActivity;
import com.fensanix.framework.util.SnackbarUtils;

import java.util.ArrayList;

import uk.co.sytetia.ticketprovider.IEventListener;
import uk.co.sytetia.ticketprovider.Status;
import uk.co.sytetia.ticketprovider.TicketProvider;
import uk.co.sytetia.ticketprovider.data.JsonTicketParser;
import uk.co.sytetia.ticketprovider.data.StringTicketUpdater;
import uk.co.sytetia.ticketprovider.tickets.Ticket;

public class CardCheckActivity extends NavigationDrawerBaseActivity implements IEventListener {

    private static final String TAG = CardCheckActivity.class.getSimpleName();

    private TicketProvider provider;

    // Views
    private View checkYourCardLayout;
    private TextView nfcNotSupportedPrompt;
    private View enableNfcLayout;
    private Button enableNfcButton;

    // RecyclerView to display tickets
    private RecyclerView ticketsList;
    private TicketsAdapter adapter;

    // Nfc
    private NfcAdapter nfcAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_check);

        // The views must be found before setUpViews, because its showView(null) call dereferences
        // every one of them.
        checkYourCardLayout = findViewById(R.id.check_your_card_layout);
        nfcNotSupportedPrompt = (TextView) findViewById(R.id.nfc_not_supported_prompt);
        enableNfcLayout = findViewById(R.id.enable_nfc_layout);
        enableNfcButton = (Button) findViewById(R.id.enabled_nfc_button);
        ticketsList = (RecyclerView) findViewById(R.id.tickets_list);

        setUpViews();

        // getDefaultAdapter returns null on devices without NFC hardware, and nfcStatusChecks
        // relies on that null to show the not-supported prompt.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
    }

    private void setUpViews() {
        adapter = new TicketsAdapter(this);
        ticketsList.setAdapter(adapter);
        ticketsList.setItemAnimator(new DefaultItemAnimator());
        ticketsList.setLayoutManager(new LinearLayoutManager(this));

        // Hides all four content views until onStart decides which one to show.
        showView(null);

        enableNfcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.tappedEnableNfcButton(CardCheckActivity.this);
                // Opens the system NFC settings; when the user comes back and onStart runs again,
                // the checks are repeated and can move on to the card prompt.
                startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setDisplayUp(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        nfcStatusChecks();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // provider stays null when NFC is missing or disabled, so this guard skips stopping a
        // provider that was never built.
        if (provider != null) {
            provider.stop();
        }
    }

    private void nfcStatusChecks() {
        // Ensure we have NFC functionality (don't care whether it is enabled)
        if (nfcAdapter == null) {
            showView(nfcNotSupportedPrompt);
            return;
        }

        // Ensure NFC is enabled
        if (!nfcAdapter.isEnabled()) {
            showView(enableNfcLayout);
            return;
        }
        // Set up the library's tools
        provider = new TicketProvider(this, new StringTicketUpdater(new JsonTicketParser(), this));
        provider.addEventListener(this);
        provider.checkForUpdates();
        provider.start();

        // Prompt the user to present their card
        showView(checkYourCardLayout);
    }

    private void showView(View v) {
        // Clear all possible views
        checkYourCardLayout.setVisibility(View.GONE);
        nfcNotSupportedPrompt.setVisibility(View.GONE);
        enableNfcLayout.setVisibility(View.GONE);
        ticketsList.setVisibility(View.GONE);

        // Show just the single required
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSnackbar(boolean success, String content) {
        SnackbarUtils.queueSnackbar(getSnackbar(), content,
                success ? 1 : 2);
    }

    @Override
    public void onStatusChanged(final Status status) {
        // Listener callbacks go through runOnUiThread because the views and the snackbar must be
        // touched on the UI thread. Only the CardNotSupported and Error statuses produce a
        // message; every other status is ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case CardNotSupported:
                        Tracker.nfcCardStatus(CardCheckActivity.this, false);
                        showSnackbar(false, getString(R.string.card_not_supported_error));
                        break;
                    case Error:
                        Tracker.nfcCardStatus(CardCheckActivity.this, false);
                        showSnackbar(false, getString(R.string.generic_unknown_error));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onTicketsAvailable(final ArrayList<Ticket> tickets) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Tracker.nfcCardStatus(CardCheckActivity.this, true);
                // Tracker has already been passed true at this point, so a null or empty list
                // still counts as a card read. It leaves the card prompt showing and only raises
                // the no-tickets snackbar.
                if (tickets == null || tickets.isEmpty()) {
                    showSnackbar(false, getString(R.string.no_tickets_error));
                } else {
                    // The list is handed over by reference, because the adapter stores it rather
                    // than copying it.
                    adapter.setTickets(tickets);
                    showView(ticketsList);
                }
            }
        });
    }
}

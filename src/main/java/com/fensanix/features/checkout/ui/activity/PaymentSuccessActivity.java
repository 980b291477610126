/*
 * Shows the confirmation screen after a ticket purchase or redemption. onCreate injects
 * dependencies, inflates the layout and binds views. It then reads a ticket id from the intent,
 * loads that ticket from TicketsDatabase and shapes the buttons from the ticket's activate link,
 * voucher link and verification requirements. An optional widget prompt, driven by
 * PromptsPreferences and the platform's pin-widget support, follows. Most exits, including back,
 * open the tickets list with FLAG_ACTIVITY_CLEAR_TOP and finish this screen.
 */
package com.fensanix.features.checkout.ui.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fensanix.features.tickets.api.UserTicket;
import com.fensanix.features.verification.api.VerificationRequirement;
import com.fensanix.features.verification.ui.activity.VerificationActivity;
import com.fensanix.features.vouchers.ui.activity.VoucherGiftActivity;
import com.fensanix.framework.ui.BaseActivity;
import com.fensanix.framework.util.StringExtKt;
import com.fensanix.puffin.R;
import com.fensanix.puffin.di.PuffinModuleProviderKt;
import com.fensanix.puffin.ui.widget.PuffinWidgetUtils;
import com.fensanix.puffin.util.PromptsPreferences;
import com.fensanix.puffin.util.PuffinTracker;
import com.fensanix.puffin.util.TicketsDatabase;

import java.util.List;

import javax.inject.Inject;

public class PaymentSuccessActivity extends BaseActivity {

    private static final String TAG = PaymentSuccessActivity.class.getSimpleName();
    /**
     * The extra under this key holds the ticket id as a String, not the ticket itself. The ticket
     * is looked up in the database.
     */
    public static final String KEY_PURCHASED_TICKET = "purchased_ticket";
    /**
     * Only the presence of this key is checked, so even a false value switches the title.
     */
    public static final String KEY_FROM_GIFT = "from_gift";

    @Inject
    public TicketsDatabase mTicketsRepository;
    @Inject
    public PromptsPreferences promptsPreferences;

    private Button viewTicketsButton;
    private Button ticketActivateNow;
    private Button ticketGift;
    private TextView ticketExpiry;
    private UserTicket selectedTicket;
    private View buttonLayout;
    private View buttonLayoutVerification;
    private Button verificationButton;
    private Button viewTicketsVerificationButton;
    private View widgetPromptContainer;
    private View widgetDismissButton;
    private Button widgetAddButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int checkoutPageLayoutResId = R.layout.activity_payment_success;
        // Injection has to come before getPurchasedTicketFromIntent, because that method reads
        // mTicketsRepository.
        PuffinModuleProviderKt.puffinComponent(this).checkoutComponent().inject(this);
        setContentView(checkoutPageLayoutResId);

        ticketExpiry = findViewById(R.id.ticket_expiry);
        viewTicketsButton = findViewById(R.id.view_tickets);
        ticketActivateNow = findViewById(R.id.ticket_activate_now);
        ticketGift = findViewById(R.id.ticket_gift);
        buttonLayout = findViewById(R.id.success_button_layout_normal);
        buttonLayoutVerification = findViewById(R.id.success_button_layout_verification);
        verificationButton = findViewById(R.id.verification_button);
        viewTicketsVerificationButton = findViewById(R.id.view_tickets_unverified);
        widgetPromptContainer = findViewById(R.id.widget_prompt_container);
        widgetDismissButton = findViewById(R.id.got_it_button);
        widgetAddButton = findViewById(R.id.tickets_widget_prompt_button);

        // The order matters. The ticket must be loaded before the views are set up, and every
        // findViewById above must already have run. finish() does not end onCreate, so
        // setUpWidgetPrompt and updateWidgets still run even when no ticket was found.
        getPurchasedTicketFromIntent();
        setupViewsWithTicketDetails();
        setUpWidgetPrompt();
        PuffinWidgetUtils.updateWidgets(this);

        Bundle extras = getIntent().getExtras();
        // This tests for the key, not its value. Extras with from_gift=false still get the
        // redeemed title.
        if (extras != null && getIntent().getExtras().containsKey(KEY_FROM_GIFT)) {
            setTitle(R.string.title_activity_ticket_redeemed);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PuffinTracker.currentPage(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back is redirected to the tickets list instead of the default behaviour. This matches the
     * "view tickets" buttons.
     */
    @Override
    public void onBackPressed() {
      loadViewTicketsActivity();
    }

    /**
     * A missing id finishes the activity early. A known id that the database cannot resolve leaves
     * selectedTicket null, which setupViewsWithTicketDetails then handles.
     */
    private void getPurchasedTicketFromIntent() {
        String selectedTicketId = getIntent().getStringExtra(KEY_PURCHASED_TICKET);
        if (selectedTicketId == null) {
            finish(); // something has gone wrong so finish the activity
            return;
        }
        selectedTicket = mTicketsRepository.getTicket(selectedTicketId);
    }

    private void setupViewsWithTicketDetails() {
        if (selectedTicket == null) {
            finish(); // something has gone wrong so finish the activity
            return;
        }

        // Hide the "Activate Now" button if the ticket has no "activateLink"
        if (selectedTicket.getActivateLink() == null || selectedTicket.getActivateLink().length() == 0) {
            ticketActivateNow.setVisibility(View.GONE);
            // @todo What should we do in this case rather than just hide the button?
        } else {
            ticketActivateNow.setVisibility(View.VISIBLE);
        }

        viewTicketsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadViewTicketsActivity();
            }
        });

        // The verification layout has its own "view tickets" button, so both buttons need the same
        // listener. Only one of the two layouts is visible at a time.
        viewTicketsVerificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadViewTicketsActivity();
            }
        });

        ticketActivateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tracking call runs before navigation, because loadTicketActivity finishes
                // this activity.
                PuffinTracker.ticketActivated(PaymentSuccessActivity.this, selectedTicket);
                loadTicketActivity();
            }
        });

        verificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PuffinTracker.tappedVerification(PaymentSuccessActivity.this);
                loadVerificationActivity();
            }
        });

        // TextUtils.isEmpty treats both null and "" as no link, which hides the gift button.
        if (TextUtils.isEmpty(selectedTicket.getConvertToVoucherLink())) {
            ticketGift.setVisibility(View.GONE);
        } else {
            ticketGift.setVisibility(View.VISIBLE);
            ticketGift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent giftIntent = new Intent(v.getContext(), VoucherGiftActivity.class);
                    // The id travels under the literal key "extra.ticket_id", which
                    // VoucherGiftActivity must read under the same name. finish() then keeps back
                    // navigation from returning to this screen.
                    giftIntent.putExtra("extra.ticket_id", selectedTicket.getId());
                    startActivity(giftIntent);
                    finish();
                }
            });
        }

        // Check if the ticket requires verification
        List<VerificationRequirement> verificationRequirements = selectedTicket.getVerificationRequirements();
        // Only the first requirement's summary goes into the message. With two requirements, the
        // second is not shown. A null or empty list falls through to the normal layout.
        if (verificationRequirements != null && !verificationRequirements.isEmpty()) {
            ticketExpiry.setText(StringExtKt.fromHtml(getString(R.string.ticket_purchase_success_with_verification,
                                                    verificationRequirements.get(0).getSummary())));
            buttonLayout.setVisibility(View.GONE);
            buttonLayoutVerification.setVisibility(View.VISIBLE);
        } else {
            ticketExpiry.setText(StringExtKt.fromHtml(getString(R.string.ticket_purchase_success)));
            buttonLayout.setVisibility(View.VISIBLE);
            buttonLayoutVerification.setVisibility(View.GONE);
        }
    }

    /**
     * The container stays hidden only when the preference says not to prompt and the add button is
     * also unavailable. For example, a true prompt preference with no pin support shows the
     * container with just the dismiss button.
     */
    private void setUpWidgetPrompt() {
        // if we shouldn't show the the add widget button, or the initial prompt - hide it!
        boolean shouldShowAddWidgetButton = shouldShowAddWidgetButton();
        if (!promptsPreferences.shouldShowTicketsWidgetPrompt() && !shouldShowAddWidgetButton) {
            widgetPromptContainer.setVisibility(View.GONE);
            return;
        }

        // Dismiss and add both call ticketsWidgetHidden, so either choice is recorded in the
        // preferences the same way. Only add goes on to request the pin.
        widgetDismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                widgetPromptContainer.setVisibility(View.GONE);
                promptsPreferences.ticketsWidgetHidden();
                PuffinTracker.dismissedTicketWidgetPrompt(PaymentSuccessActivity.this);
            }
        });

        if (shouldShowAddWidgetButton) {
            widgetAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    widgetPromptContainer.setVisibility(View.GONE);
                    promptsPreferences.ticketsWidgetHidden();
                    PuffinWidgetUtils.showTicketWidgetPrompt(PaymentSuccessActivity.this);
                }
            });
            widgetAddButton.setVisibility(View.VISIBLE);
        } else {
            widgetAddButton.setVisibility(View.GONE);
        }

        // This is reached, and the display is logged, every time the container is shown, including
        // on each recreation of the activity.
        PuffinTracker.showedTicketWidgetPrompt(this);
        widgetPromptContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when all four checks pass: API level O or higher, an AppWidgetManager is
     * available, pinning is supported and the preference allows the button. The version check
     * comes first because isRequestPinAppWidgetSupported exists only from API 26.
     */
    private boolean shouldShowAddWidgetButton() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }

        AppWidgetManager appWidgetManager = getSystemService(AppWidgetManager.class);
        if (appWidgetManager == null) {
            return false;
        }
        if (!appWidgetManager.isRequestPinAppWidgetSupported()) {
            return false;
        }
        return promptsPreferences.shouldShowAddTicketsWidgetButton();
    }

    private void loadViewTicketsActivity() {
        Intent loadViewTicketsActivityIntent = PuffinModuleProviderKt.puffinComponent(this).ticketsUiModule().createTicketingIntent(this);
        // With CLEAR_TOP, if the tickets screen is already in the task, the activities above it
        // are removed instead of a second copy being stacked. finish() then closes this screen in
        // either case.
        loadViewTicketsActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loadViewTicketsActivityIntent);
        finish();
    }

    /**
     * Opens the single-ticket view for the purchased ticket and closes this screen, so back from
     * there does not return here.
     */
    private void loadTicketActivity() {
        Intent loadTicketActivityIntent = PuffinModuleProviderKt.puffinComponent(this).ticketsUiModule()
          .createViewTicketIntent(this, selectedTicket, true, false);
        startActivity(loadTicketActivityIntent);
        // close
        finish();
    }

    /**
     * Unlike the other exits, this one does not call finish(). This screen stays alive underneath
     * while verification runs.
     */
    private void loadVerificationActivity() {
        Intent verificationActivityIntent = new Intent(this, VerificationActivity.class);
        verificationActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(verificationActivityIntent);
    }
}

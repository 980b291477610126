/*
 * Shows one stored ticket full screen and keeps it current while the screen is open. onCreate
 * loads the ticket by id and wires the buttons. setupViewsWithTicket picks the active layout
 * (word, clock, countdown, barcode) or the inactive one (verification prompt or activation
 * controls), then re-posts itself every second through timeUpdateTask. Activation and ticket
 * refreshes go through TicketsHelper callbacks that replace selectedTicket and request a full
 * repaint. repaintEverything decides whether a pass rebuilds the layout or only updates per-second
 * text, and isActivating survives recreation so an unfinished activation is sent again on resume.
 */
package com.fensanix.features.tickets.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensanix.api.SingleHal;
import com.fensanix.api.model.ErrorResponse;
import com.fensanix.features.permits.PermitUtils;
import com.fensanix.features.permits.api.PermitsApiEmbeds;
import com.fensanix.features.permits.api.source.PermitsDatabase;
import com.fensanix.features.tickets.api.InitBarcode;
import com.fensanix.features.tickets.api.TicketStatus;
import com.fensanix.features.tickets.api.TicketerBarcode;
import com.fensanix.features.tickets.api.TicketerBarcodeKey;
import com.fensanix.features.tickets.api.TicketsApiEmbeds;
import com.fensanix.features.tickets.api.UserTicket;
import com.fensanix.features.tickets.api.UserTicketBarcode;
import com.fensanix.features.tickets.api.Word;
import com.fensanix.features.tickets.api.helpers.TicketsHelper;
import com.fensanix.features.tickets.di.TicketsComponentKt;
import com.fensanix.features.tickets.legacy.BarcodeUtils;
import com.fensanix.features.tickets.legacy.TicketCoverageUtils;
import com.fensanix.features.tickets.legacy.TicketUtils;
import com.fensanix.features.tickets.ui.view.WordContainerTextureView;
import com.fensanix.features.verification.api.VerificationRequirement;
import com.fensanix.features.verification.api.helpers.VerificationHelper;
import com.fensanix.features.verification.ui.activity.VerificationActivity;
import com.fensanix.features.vouchers.ui.activity.VoucherGiftActivity;
import com.fensanix.framework.BaseFrameworkApplication;
import com.fensanix.framework.di.FrameworkConstants;
import com.fensanix.framework.ui.BaseActivity;
import com.fensanix.framework.util.ContextExtKt;
import com.fensanix.framework.util.DateUtilsKt;
import com.fensanix.framework.util.SnackbarUtils;
import com.fensanix.framework.util.ViewExtKt;
import com.fensanix.framework.view.CircleTransformation;
import com.fensanix.framework.view.CustomProgressDialog;
import com.fensanix.puffin.R;
import com.fensanix.puffin.di.PuffinConstants;
import com.fensanix.puffin.di.PuffinModuleProviderKt;
import com.fensanix.puffin.ui.notifications.tickets.ExpiredTicketNotificationJobService;
import com.fensanix.puffin.ui.notifications.tickets.HeartbeatNotificationJobService;
import com.fensanix.puffin.ui.widget.PuffinWidgetUtils;
import com.fensanix.puffin.util.ActivationStatusHelper;
import com.fensanix.puffin.util.DateFormat;
import com.fensanix.puffin.util.HeartbeatPreferences;
import com.fensanix.puffin.util.PuffinTracker;
import com.fensanix.puffin.util.TicketsDatabase;
import com.fensanix.puffin.util.VerificationUtils;
import com.fensanix.puffin.util.WindowUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.joda.time.DateTime;

/**
 * Implements NfcAdapter.ReaderCallback so the activity itself can be passed to enableReaderMode in
 * disableNfc.
 */
public class ViewSingleTicketActivity extends BaseActivity implements NfcAdapter.ReaderCallback {

    /**
     * Intent extras read in onCreate: the id of the ticket to show, plus two booleans. If either
     * boolean is true, back and up navigation start the ticket list instead of simply closing this
     * screen.
     */
    static final public String EXTRA_SELECTED_TICKET_ID = "selected_ticket";
    static final public String EXTRA_WIDGET_LAUNCH = "EXTRA_WIDGET_LAUNCH";
    static final public String EXTRA_ACTIVATE_LAUNCH = "EXTRA_ACTIVATE_LAUNCH";

    private static final String TAG = ViewSingleTicketActivity.class.getSimpleName();
    /**
     * Bundle key for isActivating. A recreated activity uses it to learn that an activation
     * request was in flight, and onResume then sends that request again.
     */
    private static final String KEY_ACTIVATION_IN_PROGRESS = "activation_in_progress";

    /**
     * Both intervals count runs of timeUpdateTask, which are posted one second apart, so they are
     * tick counts rather than measured time.
     */
    private static final int QR_CODE_REFRESH_INTERVAL = 10; // refresh once per 10 seconds
    private static final int TICKET_CHECK_INTERVAL = 30; // check for new tickets every 30 seconds

    private View ticketView;
    private TextView ticketName;
    private TextView ticketDescription;
    private View ticketToolbar;
    private ImageView ticketToolbarBackButton;

    private TextView ticketCoverage;
    private View ticketCoverageBackground;

    private Button activateDisplayButton;
    private TextView activateSchedule;
    private WordContainerTextureView wordOfTheDayContainer;
    private ImageView qrCode;
    private TextView ticketActivationStatusExpiry;
    private TextView currentTime;
    private CustomProgressDialog activationIndicator;
    private View activateLayout;
    private Button activateButton;
    private Button cancelButton;
    private View giftTicketContainer;
    private View noGiftTicketContainer;
    private Button giftButton;
    private ImageView userPicture;
    private View verificationContainer;
    private TextView verificationRequiredText;
    private Button getVerifiedButton;
    private LinearLayout passengerClassesLayout;
    private TextView passengerClassesPassengers;
    private View passengerClassesDivider;
    private View countdownContainer;
    private View countdownDivider;
    private TextView days;
    private TextView daysTitle;
    private TextView daysSeparator;
    private TextView hours;
    private TextView hoursTitle;
    private TextView hoursSeparator;
    private TextView minutes;
    private TextView minutesTitle;
    private TextView minutesSeparator;
    private TextView seconds;
    private TextView secondsTitle;

    @Inject
    public TicketsHelper ticketsHelper;
    @Inject
    public TicketsDatabase ticketsRepository;
    @Inject
    public HeartbeatPreferences heartbeatPreferences;
    @Inject
    public PermitsDatabase permitsDatabase;
    @Inject
    public VerificationHelper pictureHelper;


    /**
     * The ticket on screen, set in onCreate before any view work. Every later method assumes it is
     * non-null. It is replaced whenever a refresh, an activation or the expiry re-check produces a
     * newer copy with the same id.
     */
    private UserTicket selectedTicket;
    private NfcAdapter nfcAdapter;
    private boolean widgetLaunch;
    private boolean activateLaunch;
    /**
     * When true, setUpActivation shows the confirm/cancel activation layout instead of the single
     * activate button. It is set by EXTRA_ACTIVATE_LAUNCH or the activate button, and cleared by
     * the cancel or confirm buttons.
     */
    private boolean openActivate;

    /**
     * True from sendActivationRequest until activationComplete. It is saved across recreation and
     * makes onResume resend the request.
     */
    private boolean isActivating = false;
    /**
     * Reset in onStart, so each start of the screen sends at most one ticket-viewed event.
     */
    private boolean telemetryInformationSent = false;
    private boolean pictureRetrieved = false;
    private boolean pictureCurrentlyBeingRetrieved = false;
    /**
     * Set only after a 4xx activation error. It makes the ticket-refresh callbacks dismiss the
     * progress dialog and report failures; the periodic background refreshes stay silent.
     */
    private boolean refreshingTicketsWithUI = false;


    private int ticketCheckCounter = 0;
    private int qrCodeRefreshCounter = 0;
    /**
     * When true, the next display pass redoes the whole layout (bar colours, visibilities,
     * picture, barcode) instead of only the per-second text. displayActiveTicket clears it once
     * done. displayInactiveTicket leaves it set, so the inactive layout is rebuilt on every tick.
     */
    private boolean repaintEverything = true;
    /**
     * Limits the selected-active or selected-inactive tracker event to one per screen.
     * activateResponse resets it so a newly activated ticket reports again.
     */
    private boolean sentTrackerEvent = false;
    private Handler timeUpdateHandler;
    /**
     * While true, setupViewsWithTicket posts no new tick, so the one-second loop stops between
     * onPause and onResume.
     */
    private boolean isPaused = false;
    /**
     * Each run calls setupViewsWithTicket, which posts the next run, so the task loops every
     * second until paused or destroyed. Example: on the 30th run ticketCheckCounter reaches
     * TICKET_CHECK_INTERVAL, goes back to 0 and a ticket refresh starts.
     */
    private final Runnable timeUpdateTask = new Runnable() {
        @Override
        public void run() {
            setupViewsWithTicket();
            ticketCheckCounter++;
            if (ticketCheckCounter >= TICKET_CHECK_INTERVAL) {
                ticketCheckCounter = 0;
                retrieveTickets();
            }
            // Only tickets with a barcode count toward a redraw. On every 10th such tick
            // repaintEverything is set and the views are set up again, so setUpBarcode regenerates
            // the image with the current time.
            if (selectedTicket.getBarcode() != null) {
                qrCodeRefreshCounter++;
                if (qrCodeRefreshCounter >= QR_CODE_REFRESH_INTERVAL) {
                    qrCodeRefreshCounter = 0;
                    repaintEverything = true;
                    setupViewsWithTicket();
                }
            }

        }
    };

    @SuppressWarnings("java:S3776")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIgnoreDark(true);
        super.onCreate(savedInstanceState);

        // Injection must happen before ticketsRepository is used a few lines below.
        TicketsComponentKt.ticketsComponent(PuffinModuleProviderKt.puffinComponent(this))
                .inject(this);
        Intent intent = getIntent();
        widgetLaunch = intent.getBooleanExtra(EXTRA_WIDGET_LAUNCH, false);
        activateLaunch = intent.getBooleanExtra(EXTRA_ACTIVATE_LAUNCH, false);

        String ticketId = intent.getStringExtra(EXTRA_SELECTED_TICKET_ID);
        // Without an id there is nothing to show, so the screen just closes. An id missing from
        // the local database goes through returnToMyTickets instead, which relies on the launch
        // flags already read above.
        if (ticketId == null) {
            finish();
            return;
        }
        UserTicket ticket = ticketsRepository.getTicket(ticketId);
        if (ticket == null) {
            returnToMyTickets();
            return;
        }
        selectedTicket = ticket;

        WindowUtils.blockScreenshots(getWindow());

        setContentView(R.layout.activity_view_single_ticket);
        // The standard toolbar is hidden and the ticket toolbar is inflated into the app bar at
        // index 0. The coverage label, its background and the back button are looked up in that
        // inflated view, not in the content layout.
        getToolbar().setVisibility(View.GONE);
        View appbarLayout = ViewExtKt.inflate(getAppbarLayout(), R.layout.include_ticket_toolbar, false);
        getAppbarLayout().addView(appbarLayout, 0);

        ticketToolbar = appbarLayout.findViewById(R.id.ticket_toolbar);
        ticketToolbarBackButton = appbarLayout.findViewById(R.id.ticket_toolbar_back);
        ticketCoverage = appbarLayout.findViewById(R.id.ticket_coverage);
        ticketCoverageBackground = appbarLayout.findViewById(R.id.ticket_coverage_background);
        ticketView = findViewById(R.id.ticket_scroll_view);
        ticketName = findViewById(R.id.ticket_name);
        ticketDescription = findViewById(R.id.ticket_description);
        activateDisplayButton = findViewById(R.id.activate_display_ticket);
        activateSchedule = findViewById(R.id.activate_schedule);
        wordOfTheDayContainer = findViewById(R.id.word_container);
        ticketActivationStatusExpiry = findViewById(R.id.ticket_activation_status_expiry);
        currentTime = findViewById(R.id.current_time);
        qrCode = findViewById(R.id.qr_code);
        activateLayout = findViewById(R.id.activate_layout);
        activateButton = findViewById(R.id.carry_on_activation_button);
        cancelButton = findViewById(R.id.cancel_activation_button);
        giftTicketContainer = findViewById(R.id.gift_ticket_container);
        noGiftTicketContainer = findViewById(R.id.no_gift_ticket_container);
        giftButton = findViewById(R.id.gift_ticket);
        userPicture = findViewById(R.id.user_picture);
        verificationContainer = findViewById(R.id.verification_container);
        verificationRequiredText = findViewById(R.id.verification_required_text);
        getVerifiedButton = findViewById(R.id.get_verified_button);
        passengerClassesLayout = findViewById(R.id.passenger_classes);
        passengerClassesPassengers = findViewById(R.id.passenger_class_passengers);
        passengerClassesDivider = findViewById(R.id.passenger_classes_divider);
        countdownContainer = findViewById(R.id.countdown_container);
        countdownDivider = findViewById(R.id.countdown_divider);
        days = findViewById(R.id.days);
        daysTitle = findViewById(R.id.days_title);
        daysSeparator = findViewById(R.id.separator1);
        hours = findViewById(R.id.hours);
        hoursTitle = findViewById(R.id.hours_title);
        hoursSeparator = findViewById(R.id.separator2);
        minutes = findViewById(R.id.minutes);
        minutesTitle = findViewById(R.id.minutes_title);
        minutesSeparator = findViewById(R.id.separator3);
        seconds = findViewById(R.id.seconds);
        secondsTitle = findViewById(R.id.seconds_title);

        // setupViews needs both the bound views and selectedTicket, so it must run after them.
        // Rendering of the ticket itself waits for onResume.
        setupViews();
        repaintEverything = true;
        if (activateLaunch) {
            // Forces open activate layout
            openActivate = true;
        }
        if (widgetLaunch) {
            selectedTicket.getStatusForTicket();
            PuffinTracker.tappedTicketWidget(this, selectedTicket);
        }
        // getDefaultAdapter returns null on devices without NFC, which turns disableNfc and
        // reEnableNfc into no-ops.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
    }

    @Override
    protected void onDestroy() {
        // Drops any queued tick so timeUpdateTask cannot run after the activity is destroyed.
        if (timeUpdateHandler != null) {
            timeUpdateHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onNavigateUp() {
        // For widget or activation launches, up opens the ticket list and closes this screen,
        // consuming the event. Other launches use the default up handling.
        if (widgetLaunch || activateLaunch) {
            startAllTicketsActivity();
            finish();
            return true;
        }
        return super.onNavigateUp();
    }

    @Override
    public void onBackPressed() {
        if (widgetLaunch || activateLaunch) {
            startAllTicketsActivity();
            finish();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Used by the toolbar back button and by onCreate when the ticket id is unknown. It always
     * finishes, but opens the ticket list only for widget or activation launches.
     */
    private void returnToMyTickets() {
        if (widgetLaunch || activateLaunch) {
            startAllTicketsActivity();
        }
        finish();
    }

    private void startAllTicketsActivity() {
        Intent intent = PuffinModuleProviderKt.puffinComponent(this).ticketsUiModule()
                .createTicketingIntent(this);
        // With CLEAR_TOP, an existing ticket list in the task is brought forward and the
        // activities above it are closed, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isPaused is cleared first so the setupViewsWithTicket call below posts the one-second
        // tick again. An activation still marked as in progress, whether after a pause or a
        // recreation, is sent once more. Resetting the counter and refreshing makes each resume
        // fetch tickets at once, then every 30 ticks.
        isPaused = false;
        disableNfc();
        if (isActivating) {
            sendActivationRequest();
        }
        setupViewsWithTicket();
        ticketCheckCounter = 0;
        retrieveTickets();
        PuffinTracker.currentPage(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start forces a full repaint, which restores the views hidden in onPause, and allows
        // one new ticket-viewed event.
        repaintEverything = true;
        telemetryInformationSent = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_ACTIVATION_IN_PROGRESS, isActivating);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onStart and before onResume, so the restored flag is in place when onResume
        // checks it.
        isActivating = savedInstanceState.getBoolean(KEY_ACTIVATION_IN_PROGRESS);
    }

    @Override
    public void onPause() {
        super.onPause();
        // isPaused stops new ticks and the pending tick is removed at the end. The activation
        // dialog is dismissed, but isActivating is kept so that onResume resends the request. The
        // word, time and barcode views hidden here are only shown again by a full repaint.
        isPaused = true;
        reEnableNfc();
        dismissActivationIndicator();
        if (wordOfTheDayContainer.getVisibility() == View.VISIBLE) {
            wordOfTheDayContainer.setVisibility(View.INVISIBLE);
            wordOfTheDayContainer.stopRendering();
        }
        // Turn the time label to invisible
        if (currentTime.getVisibility() == View.VISIBLE) {
            currentTime.setVisibility(View.INVISIBLE);
        }
        // Hide the QR code image
        if (qrCode.getVisibility() == View.VISIBLE) {
            qrCode.setVisibility(View.INVISIBLE);
        }
        if (timeUpdateHandler != null) {
            timeUpdateHandler.removeCallbacksAndMessages(null);
        }
    }

    private void disableNfc() {
        if (nfcAdapter != null) {
            // Turns reader mode on for all listed tag technologies, skipping NDEF checks and
            // platform sounds, with this activity as the callback. While the screen is resumed,
            // discovered tags go to onTagDiscovered instead of being dispatched elsewhere.
            // reEnableNfc turns reader mode off in onPause.
            nfcAdapter.enableReaderMode(this, this, NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B |
                    NfcAdapter.FLAG_READER_NFC_F | NfcAdapter.FLAG_READER_NFC_V |
                    NfcAdapter.FLAG_READER_NFC_BARCODE | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK |
                    NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS, null);
        }
    }

    private void reEnableNfc() {
        if (nfcAdapter != null) {
            nfcAdapter.disableReaderMode(this);
        }
    }

    private void retrieveTickets() {
        // Results arrive through three callback fields defined below: success, an error with an
        // HTTP code, and a network failure. Both the tick timer and the 4xx activation path call
        // this method.
        ticketsHelper.getTickets(userTicketsResponse, userTicketsError, userTicketsNetworkResponse);
    }

    /**
     * Called every tick and after every ticket change. It always cancels the pending tick and
     * posts a new one while the screen is not paused, so at most one tick is queued.
     */
    private void setupViewsWithTicket() {
        // Checked on every tick: when heartbeatPreferences.disableTravel() is true, the ticket is
        // not shown and the ticket list opens instead.
        if (heartbeatPreferences.disableTravel()) {
            startAllTicketsActivity();
            finish();
            return;
        }

        TicketStatus ticketStatus = selectedTicket.getStatusForTicket();
        // Before giving up on an expired ticket, expired tickets are converted to permits and the
        // stored copy is reloaded by id. If that copy has an activation date not before now, it
        // replaces selectedTicket and the method runs again with a full repaint. Otherwise the
        // expired screen opens.
        if (ticketStatus == TicketStatus.EXPIRED) {
            // user may have gone past the end of the ticket
            PermitUtils.convertExpiredTicketsToPermits(permitsDatabase, ticketsRepository);
            UserTicket updatedTicket = ticketsRepository.getTicket(selectedTicket.getId());
            if (updatedTicket != null && updatedTicket.getActivationDate() != null &&
                    !updatedTicket.getActivationDate().isBeforeNow()) {
                selectedTicket = updatedTicket;
                repaintEverything = true;
                setupViewsWithTicket();
                return;
            }
            ticketExpired();
            return;
        }

        // Runs for both states. On a repaint pass, displayInactiveTicket hides this expiry label
        // again.
        ActivationStatusHelper
                .setExpiryForTicket(this, selectedTicket, ticketActivationStatusExpiry,
                        ticketStatus);

        if (ticketStatus == TicketStatus.ACTIVE) {
            if (!sentTrackerEvent) {
                sentTrackerEvent = true;
                PuffinTracker.selectedActiveTicket(this, selectedTicket);
            }
            displayActiveTicket();
        } else {
            if (!sentTrackerEvent) {
                sentTrackerEvent = true;
                PuffinTracker.selectedInactiveTicket(this, selectedTicket);
            }
            displayInactiveTicket();
        }

        ticketName.setText(selectedTicket.getTopup().getTitle());
        ticketDescription.setText(selectedTicket.getTopup().getDescription());

        TicketUtils.addPassengerClassesLayout(this, selectedTicket.getPassengerClasses(),
                selectedTicket.getPassengers(), passengerClassesLayout,
                passengerClassesPassengers, passengerClassesDivider, false, true);
        if (timeUpdateHandler != null) {
            timeUpdateHandler.removeCallbacksAndMessages(null);
        }
        if (!isPaused) {
            timeUpdateHandler = new Handler();
            timeUpdateHandler.postDelayed(timeUpdateTask, 1000);
        }
    }

    private void ticketExpired() {
        Intent intent = PuffinModuleProviderKt.puffinComponent(this).ticketsUiModule()
                .createExpiredTicketIntent(this);
        startActivity(intent);
        finish();
    }

    private void displayActiveTicket() {

        Word word = selectedTicket.getCurrentWord();
        if (word == null) {
            Log.w(TAG, "no word");
            PuffinTracker.viewedInvalidTicket(this, selectedTicket, "No word");
            startAllTicketsActivity();
            this.finish();
            return;
        }

        // Gift options are hidden for active tickets on every tick, whatever the voucher link is.
        noGiftTicketContainer.setVisibility(View.GONE);
        giftTicketContainer.setVisibility(View.GONE);
        findViewById(R.id.gift_divider).setVisibility(View.GONE);

        // The word, the clock text and the countdown update every tick. Everything inside the
        // repaintEverything block runs only once per repaint request.
        wordOfTheDayContainer.setWordOfTheDay(word.getWord());
        currentTime.setText(DateFormat.TIME_FORMAT.format(new Date()));
        ActivationStatusHelper
                .setCountdown(this, selectedTicket, days, hours, minutes, seconds, daysTitle,
                        hoursTitle, minutesTitle, secondsTitle, daysSeparator, hoursSeparator,
                        minutesSeparator);

        if (repaintEverything) {
            repaintEverything = false;

            WindowUtils.increaseScreenBrightness(getWindow());
            TicketCoverageUtils.setUpStatusBarColour(this, selectedTicket.getCoverage(), true);
            TicketCoverageUtils.setUpNavigationBar(this, true, selectedTicket.getCoverage(),
                    ticketToolbar, ticketCoverage,
                    ticketToolbarBackButton, ticketCoverageBackground);

            sendTelemetryEvent();

            // showView also hides currentTime, so the time label must be made visible after this
            // call, not before it.
            showView(wordOfTheDayContainer);
            currentTime.setVisibility(View.VISIBLE);

            countdownContainer.setVisibility(View.VISIBLE);
            countdownDivider.setVisibility(View.VISIBLE);

            verificationContainer.setVisibility(View.GONE);
            ticketCoverage.setVisibility(View.VISIBLE);

            retrieveVerifiedImage();
            setUpBarcode();
        }
    }

    /**
     * These checks mirror getQrCodeBitmap, so a missing barcode or a missing key hides the image
     * at once without starting a thread. Generation runs on a new background thread and the result
     * is applied on the UI thread. A null result, including any generation failure, hides the
     * view.
     */
    private void setUpBarcode() {
        UserTicketBarcode barcode = selectedTicket.getBarcode();
        if (barcode == null) {
            qrCode.setVisibility(View.GONE);
            return;
        }
        if (barcode instanceof TicketerBarcode) {
            // no key to sign the barcode with
            if (((TicketerBarcode) barcode).getCurrentKey() == null) {
                qrCode.setVisibility(View.GONE);
                return;
            }
        }
        new Thread(new Runnable() {
            public void run() {
                final Bitmap qrCodeBitmap = getQrCodeBitmap();
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (qrCodeBitmap != null) {
                            qrCode.setImageBitmap(qrCodeBitmap);
                            qrCode.requestLayout();
                            qrCode.setVisibility(View.VISIBLE);
                        } else {
                            qrCode.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Runs on the worker thread and reads selectedTicket again, so it repeats the null checks.
     * Ticketer barcodes are signed with the current key and embed the current time; Init barcodes
     * become an Aztec code built from the activation date and now. Any other barcode type yields
     * null.
     */
    private Bitmap getQrCodeBitmap() {
        final UserTicketBarcode barcode = selectedTicket.getBarcode();
        if (barcode == null) {
            return null;
        } else if (barcode instanceof TicketerBarcode) {
            TicketerBarcode ticketerBarcode = (TicketerBarcode) barcode;

            TicketerBarcodeKey currentKey = ticketerBarcode.getCurrentKey();
            if (currentKey == null) {
                return null;
            }

            try {

                String qrCodeData = BarcodeUtils
                        .generateQrCodeData(ticketerBarcode.getPayload(),
                                ticketerBarcode.getSignature(),
                                ticketerBarcode.getUserId(),
                                ticketerBarcode.getTicketId(),
                                new DateTime(),
                                ticketerBarcode.getValidFrom(),
                                currentKey.getKey());
                // The configured size is clamped to the min and max dimensions. Example: size
                // 300px with max 250 and min 150 gives min(300,250)=250, then max(250,150)=250.
                int size = getResources().getDimensionPixelSize(R.dimen.qr_code_size);
                int maxSize = getResources().getDimensionPixelSize(R.dimen.max_qr_code_size);
                int minSize = getResources().getDimensionPixelSize(R.dimen.min_qr_code_size);
                size = Math.min(size, maxSize);
                size = Math.max(size, minSize);
                return BarcodeUtils.generateQrCode(size, qrCodeData);

            } catch (Exception e) {
                // Any generation failure is logged to the default tracker when one exists and
                // becomes null, which setUpBarcode shows as a hidden view.
                if (FrameworkConstants.getDefaultTracker() != null) {
                    FrameworkConstants.getDefaultTracker().logException(e);
                }
                return null;
            }
        } else if (barcode instanceof InitBarcode) {
            InitBarcode initBarcode = (InitBarcode) barcode;
            try {
                // Takes the larger measured side of the image view, falls back to aztec_code_size
                // when the view is not yet measured (0), and never exceeds aztec_code_size.
                // Example: measured 400x380 with aztec_code_size 320 gives 400, capped to 320.
                int minDimen = Math.max(qrCode.getMeasuredWidth(), qrCode.getMeasuredHeight());
                if (minDimen == 0) {
                    minDimen = getResources()
                            .getDimensionPixelSize(R.dimen.aztec_code_size);
                }
                minDimen = Math.min(minDimen, getResources()
                        .getDimensionPixelSize(R.dimen.aztec_code_size));
                return BarcodeUtils.generateAztecCode(minDimen,
                        initBarcode.generateBarcodeData(selectedTicket.getActivationDate(),
                                DateTime.now()));
            } catch (Exception e) {
                if (FrameworkConstants.getDefaultTracker() != null) {
                    FrameworkConstants.getDefaultTracker().logException(e);
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Reached only from the active-ticket repaint. It sends the topup id once until onStart clears
     * the flag again.
     */
    private void sendTelemetryEvent() {
        if (telemetryInformationSent) {
            return;
        }

        telemetryInformationSent = true;
        PuffinConstants.getTicketViewed().invoke(selectedTicket.getTopup().getId());
    }

    /**
     * Skips tickets without a verified image link, and skips when a load has already succeeded or
     * is running. The URL is the API base plus the ticket's link, with the user's token as the
     * access_token query parameter; Picasso loads it cropped to a circle into userPicture.
     */
    private void retrieveVerifiedImage() {
        if (selectedTicket.getVerifiedImageLink() == null
                || selectedTicket.getVerifiedImageLink().isEmpty() || pictureRetrieved
                || pictureCurrentlyBeingRetrieved) {
            return;
        }
        ticketView.setVisibility(View.GONE);
        pictureCurrentlyBeingRetrieved = true;
        ticketView.setVisibility(View.VISIBLE);
        userPicture.setVisibility(View.VISIBLE);
        final String BASE_URL = FrameworkConstants.getApiUrl();
        final String accessToken = PuffinModuleProviderKt.puffinComponent(this).userRepository()
                .getToken();
        Picasso.with(this).load(BASE_URL + selectedTicket.getVerifiedImageLink()
                + "?access_token=" + accessToken).transform(new CircleTransformation())
                .into(userPicture, new Callback() {
                    @Override
                    public void onSuccess() {
                        // After success the flag pair makes later repaints skip the load, and
                        // repaintEverything makes the next tick redo the active layout.
                        Picasso.with(ViewSingleTicketActivity.this)
                                .cancelRequest(userPicture);
                        pictureRetrieved = true;
                        pictureCurrentlyBeingRetrieved = false;
                        userPicture.setVisibility(View.VISIBLE);
                        ticketView.setVisibility(View.VISIBLE);
                        repaintEverything = true;
                    }

                    @Override
                    public void onError() {
                        // On failure the picture is hidden and a generic error snackbar is queued.
                        userPicture.setVisibility(View.GONE);
                        Picasso.with(ViewSingleTicketActivity.this)
                                .cancelRequest(userPicture);
                        SnackbarUtils.queueSnackbar(getSnackbar(),
                                getString(R.string.generic_unknown_error), 2);
                    }
                });
    }

    /**
     * Does nothing unless a repaint is pending. It first hides every view that belongs only to
     * active tickets. A verification requirement then takes precedence: activation controls are
     * set up only when there is none.
     */
    private void displayInactiveTicket() {
        if (repaintEverything) {

            TicketCoverageUtils.setUpStatusBarColour(this, selectedTicket.getCoverage(), false);
            TicketCoverageUtils.setUpNavigationBar(this, false, selectedTicket.getCoverage(),
                    ticketToolbar, ticketCoverage,
                    ticketToolbarBackButton, ticketCoverageBackground);

            ticketActivationStatusExpiry.setVisibility(View.GONE);

            countdownContainer.setVisibility(View.GONE);
            countdownDivider.setVisibility(View.GONE);

            userPicture.setVisibility(View.GONE);
            wordOfTheDayContainer.setVisibility(View.GONE);
            currentTime.setVisibility(View.GONE);
            ticketCoverage.setVisibility(View.VISIBLE);

            qrCode.setVisibility(View.GONE);
            // Set Up Verification buttons
            if (setUpVerificationRequirements()) {
                return;
            }
            // Set up Activation buttons, only if verification conditions are satisfied
            setUpActivation();
        }
    }

    /**
     * Returns true when the ticket has at least one verification requirement. Only the first
     * requirement's summary is shown, and both activation views are hidden. A null or empty list
     * hides the verification box and returns false.
     */
    private boolean setUpVerificationRequirements() {
        if (selectedTicket.getVerificationRequirements() != null
                && !selectedTicket.getVerificationRequirements().isEmpty()) {
            VerificationRequirement requirement = selectedTicket.getVerificationRequirements()
                    .get(0);
            verificationContainer.setVisibility(View.VISIBLE);
            activateDisplayButton.setVisibility(View.GONE);
            activateLayout.setVisibility(View.GONE);
            verificationRequiredText
                    .setText(requirement.getSummaryStr());
            return true;
        }
        verificationContainer.setVisibility(View.GONE);
        return false;
    }

    /**
     * Chooses one of three displays. With no activate link but a schedule description, only the
     * schedule text is shown. Otherwise, a topup whose start date is still ahead shows the fixed
     * start and end dates. Otherwise the activate button is enabled only if a link exists, and a
     * pending openActivate opens the confirm layout directly. Example: an EXTRA_ACTIVATE_LAUNCH
     * with a link and no future start date lands on the confirm layout.
     */
    private void setUpActivation() {
        boolean hasActivationLink = selectedTicket.getActivateLink() != null
                && !selectedTicket.getActivateLink().isEmpty();
        String scheduleDescription = selectedTicket.getActivateScheduleDescription();
        boolean hasActivationSchedule = scheduleDescription != null && !scheduleDescription
                .isEmpty();
        if (!hasActivationLink && hasActivationSchedule) {
            activateSchedule.setText(scheduleDescription);
            showView(activateSchedule);
        } else if (selectedTicket.getTopup().getStartDate() != null && selectedTicket.getTopup()
                .getStartDate().isAfterNow()) {
            ((TextView) findViewById(R.id.fixed_date_start))
                    .setText(
                            DateUtilsKt.asAbsoluteDisplay(selectedTicket.getTopup().getStartDate(),
                                    this, false));
            ((TextView) findViewById(R.id.fixed_date_end))
                    .setText(
                            DateUtilsKt.asAbsoluteDisplay(selectedTicket.getTopup().getEndDate(),
                                    this, false));
            showView(findViewById(R.id.activate_fixed_date));
        } else {
            activateDisplayButton.setEnabled(hasActivationLink);
            if (openActivate && hasActivationLink) {
                // Activation was requested and the link is available, so show the activate layout
                showView(activateLayout);
            } else {
                showView(activateDisplayButton);
            }
        }
    }

    /**
     * Treats these five views as one slot: all are hidden and then only the given view is shown.
     */
    private void showView(View view) {
        activateDisplayButton.setVisibility(View.GONE);
        wordOfTheDayContainer.setVisibility(View.GONE);
        currentTime.setVisibility(View.GONE);
        activateLayout.setVisibility(View.GONE);
        activateSchedule.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Without an activate link, only an error is shown and isActivating stays unchanged. Otherwise
     * the flag is set before the request so that a pause or recreation while it runs leads to a
     * resend.
     */
    private void sendActivationRequest() {
        if (selectedTicket.getActivateLink() == null) {
            SnackbarUtils.queueSnackbar(getSnackbar(),
                    getString(R.string.generic_unknown_error), 2);
            return;
        }
        isActivating = true;
        showActivationIndicator();
        ticketsHelper.activateTicket(selectedTicket.getActivateLink(), activateResponse, activateError, activateNetworkResponse);
    }

    /**
     * The dialog is created once, then reused by activation and by the 4xx ticket refresh.
     */
    private void showActivationIndicator() {
        if (activationIndicator == null) {
            activationIndicator = new CustomProgressDialog(this,
                    getString(R.string.activity_view_ticket_activating));
        }

        activationIndicator.show();
    }

    /**
     * Dismisses only while ContextExtKt.isReady reports the activity usable. A dialog never
     * created is ignored.
     */
    private void dismissActivationIndicator() {
        if (activationIndicator != null && ContextExtKt.isReady(this)) {
            activationIndicator.dismiss();
        }
    }

    private void setupViews() {
        ticketToolbarBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnToMyTickets();
            }
        });

        // This button only opens the confirm layout; activateButton sends the request.
        // openActivate records the open layout so later inactive repaints keep showing it.
        activateDisplayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivate = true;
                showView(activateLayout);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivate = false;
                showView(activateDisplayButton);
            }
        });

        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openActivate is cleared before sending so later repaints fall back to the plain
                // activate button.
                openActivate = false;
                sendActivationRequest();
            }
        });

        // Without a convert-to-voucher link, the gift option and its divider stay hidden.
        // Otherwise giftButton opens the voucher screen with the ticket id and closes this one.
        if (TextUtils.isEmpty(selectedTicket.getConvertToVoucherLink())) {
            giftTicketContainer.setVisibility(View.GONE);
            findViewById(R.id.gift_divider).setVisibility(View.GONE);
        }

        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), VoucherGiftActivity.class);
                intent.putExtra("extra.ticket_id", selectedTicket.getId());
                startActivity(intent);
                finish();
            }
        });

        getVerifiedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PuffinTracker.tappedVerification(ViewSingleTicketActivity.this);
                Intent intent = new Intent(ViewSingleTicketActivity.this,
                        VerificationActivity.class);
                // NEW_TASK starts the verification screen in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onTagDiscovered(Tag tag) {

    }

    /**
     * Successful activation: the tracker flag is reset so the active state reports again, the
     * dialog is closed, and the returned ticket replaces selectedTicket and is saved before the
     * full repaint. Widgets and app shortcuts are then refreshed so they reflect the new state.
     */
    private final Function1<UserTicket, Unit> activateResponse = new Function1<UserTicket, Unit>() {
        @Override
        public Unit invoke(UserTicket userTicket) {
            sentTrackerEvent = false;
            PuffinTracker.ticketActivated(ViewSingleTicketActivity.this, userTicket);
            activationComplete();
            selectedTicket = userTicket;
            repaintEverything = true;
            ticketsRepository.saveUserTicket(selectedTicket);
            setupViewsWithTicket();
            PuffinWidgetUtils.updateWidgets(ViewSingleTicketActivity.this);
            if (getApplication() instanceof BaseFrameworkApplication) {
                ((BaseFrameworkApplication) getApplication()).updateAppShortcuts();
            }
            return null;
        }
    };

    /**
     * Example: a 409 counts as a client error, so the dialog stays up while tickets are refetched
     * and refreshingTicketsWithUI makes the ticket callbacks close it. A 500 closes the dialog and
     * shows the server's error text, or a generic message when there is no error body.
     */
    private final Function2<ErrorResponse, Integer, Unit> activateError = new Function2<ErrorResponse, Integer, Unit>() {
        @Override
        public Unit invoke(ErrorResponse errorResponse, Integer code) {
            if (code >= 400 && code < 500) {
                // client error: refresh the tickets instead of retrying
                activationComplete();
                refreshingTicketsWithUI = true;
                showActivationIndicator();
                retrieveTickets();
            } else {
                activationComplete();
                String errorMessage =
                        errorResponse != null ? errorResponse.getError() : getString(
                                R.string.generic_unknown_error);
                SnackbarUtils.queueSnackbar(getSnackbar(), errorMessage, 2);
            }
            return null;
        }
    };

    /**
     * Network failure: closes the dialog and offers a retry action that sends the activation
     * request again.
     */
    private final Function0<Unit> activateNetworkResponse = new Function0<Unit>() {
        @Override
        public Unit invoke() {
            activationComplete();
            SnackbarUtils.queueSnackbar(getSnackbar(),
                    getString(R.string.generic_network_error),
                    getString(R.string.generic_retry), new Function1<View, Unit>() {
                        @Override
                        public Unit invoke(View view) {
                            sendActivationRequest();
                            return null;
                        }
                    }, 2);
            return null;
        }
    };

    /**
     * Clears the in-progress flag so onResume does not resend the request, then closes the dialog.
     */
    private void activationComplete() {
        isActivating = false;
        dismissActivationIndicator();
    }

    /**
     * Ignored once the activity is no longer ready. A response without embeds leaves an empty
     * ticket list; otherwise only tickets that VerificationUtils reports as supported are kept.
     */
    private final Function1<SingleHal<TicketsApiEmbeds>, Unit> userTicketsResponse = new Function1<SingleHal<TicketsApiEmbeds>, Unit>() {
        @Override
        public Unit invoke(SingleHal<TicketsApiEmbeds> objSingleHal) {
            if (!ContextExtKt.isReady(ViewSingleTicketActivity.this)) {
                return null;
            }
            ArrayList<UserTicket> vehicleTickets = new ArrayList<>();
            if (objSingleHal.getEmbeds() != null) {
                vehicleTickets = VerificationUtils
                        .getSupportedTickets(objSingleHal.getEmbeds().getUserTickets());
            }

            // Closes the dialog opened by the 4xx activation path. For timer refreshes the flag is
            // false and nothing changes.
            if (refreshingTicketsWithUI) {
                refreshingTicketsWithUI = false;
                activationComplete();
            }
            // recording refresh ticket date
            heartbeatPreferences.recordRefreshDate(new DateTime());
            heartbeatPreferences.setDatabaseCleared(false);

            // Expired tickets are turned into permits before the fresh list is saved. Notification
            // jobs and widgets are then rescheduled and refreshed from the saved data, and permits
            // are fetched in turn.
            PermitUtils.convertExpiredTicketsToPermits(permitsDatabase, ticketsRepository);

            // save tickets to database
            ticketsRepository.saveTickets(vehicleTickets);
            HeartbeatNotificationJobService.scheduleHeartbeatNotification(
                    ViewSingleTicketActivity.this);
            ExpiredTicketNotificationJobService.scheduleExpiredTicketNotification(
                    ViewSingleTicketActivity.this);
            PuffinWidgetUtils.updateWidgets(ViewSingleTicketActivity.this);

            ticketsHelper.getUserPermits(permitsResponse, null, null);

            // With no tickets left, or with the selected id missing from the saved list, the
            // expired screen opens. Otherwise the stored copy with the same id replaces
            // selectedTicket and the screen fully repaints.
            if (!ticketsRepository.userHasTickets()) {
                ticketExpired();
                return null;
            }

            for (UserTicket userTicket : ticketsRepository.getTickets()) {
                if (userTicket.getId().equals(selectedTicket.getId())) {
                    selectedTicket = userTicket;
                    repaintEverything = true;
                    setupViewsWithTicket();
                    return null;
                }
            }

            // the user's ticket is no longer available :(
            ticketExpired();
            return null;
        }
    };

    /**
     * Errors from a timer refresh are dropped. Only a refresh started by a 4xx activation error
     * closes the dialog and shows the message.
     */
    private final Function2<ErrorResponse, Integer, Unit> userTicketsError = new Function2<ErrorResponse, Integer, Unit>() {
        @Override
        public Unit invoke(ErrorResponse errorResponse, Integer code) {
            if (!ContextExtKt.isReady(ViewSingleTicketActivity.this)) {
                return null;
            }
            if (refreshingTicketsWithUI) {
                refreshingTicketsWithUI = false;
                activationComplete();
                String errorMessage = errorResponse != null ? errorResponse.getError() :
                        getString(R.string.generic_unknown_error);
                SnackbarUtils.queueSnackbar(getSnackbar(), errorMessage, 2);
            }

            return null;
        }
    };

    /**
     * As with errors, only the 4xx activation refresh reports a network failure. Its retry action
     * resends the activation request rather than only refetching tickets.
     */
    private final Function0<Unit> userTicketsNetworkResponse = new Function0<Unit>() {
        @Override
        public Unit invoke() {
            if (!ContextExtKt.isReady(ViewSingleTicketActivity.this)) {
                return null;
            }
            if (refreshingTicketsWithUI) {
                refreshingTicketsWithUI = false;
                activationComplete();
                SnackbarUtils.queueSnackbar(getSnackbar(),
                        getString(R.string.generic_network_error),
                        getString(R.string.generic_retry), new Function1<View, Unit>() {
                            @Override
                            public Unit invoke(View view) {
                                sendActivationRequest();
                                return null;
                            }
                        }, 2);
            }
            return null;
        }
    };

    /**
     * Saves the permits fetched after a ticket refresh, unless the activity is no longer ready or
     * the response carries no embeds.
     */
    private final Function1<SingleHal<PermitsApiEmbeds>, Unit> permitsResponse = new Function1<SingleHal<PermitsApiEmbeds>, Unit>() {
        @Override
        public Unit invoke(SingleHal<PermitsApiEmbeds> permitsApiModelSingleHal) {
            if (!ContextExtKt.isReady(ViewSingleTicketActivity.this)) {
                return null;
            }
            if (permitsApiModelSingleHal.getEmbeds() != null) {
                permitsDatabase.savePermits(permitsApiModelSingleHal.getEmbeds()
                        .getPermits());
            }

            return null;
        }
    };

}

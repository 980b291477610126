/*
 * Sells one top-up. Signed-out users get a screen offering login or registration, and signed-in
 * users get a checkout screen with a gift choice, a terms checkbox, card selection and a buy
 * button. onCreate restores or reads its state and then calls populatePaymentIntent, which creates
 * or updates a server-side payment intent from the JSON body built by createIntentBody, before
 * populateUi draws the screen. populateUi runs again after every state change, such as a card
 * being picked, added or loaded, or a return from login. The buy button takes one of three paths:
 * Stripe 3DS confirmation, the Google Pay sheet, or a server post in confirmPayment, and results
 * from launched screens return through onActivityResult. The shared fields are saved in
 * onSaveInstanceState and restored in onCreate.
 */
package com.fensanix.features.checkout.ui.activity

import android.app.Activity
import android.os.Bundle
import android.content.Intent
import android.net.Uri
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.fensanix.api.model.ErrorResponse
import com.fensanix.api.repository.UserRepository
import com.fensanix.config.ConfigLoader
import com.fensanix.features.cards.api.PaymentMethodCard
import com.fensanix.features.cards.api.helpers.CardsApiHelper
import com.fensanix.features.cards.ui.activity.AddCardActivity
import com.fensanix.features.checkout.api.CardType
import com.fensanix.features.checkout.api.PaymentIntent
import com.fensanix.features.checkout.api.Recipient
import com.fensanix.features.checkout.api.helpers.PaymentsHelper
import com.fensanix.features.checkout.ui.fragment.SelectCardDialogFragment
import com.fensanix.features.tickets.api.Topup
import com.fensanix.features.tickets.api.helpers.TicketsHelper
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.asVisibility
// Aliased: Context has a member getDeviceId() (API 34) that would win over the extension.
import com.fensanix.framework.util.getDeviceId as getAndroidId
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.framework.util.hideKeyboard
import com.fensanix.framework.util.isVisible
import com.fensanix.framework.util.setVisible
import com.fensanix.framework.view.CustomProgressDialog
import com.fensanix.puffin.R
import com.fensanix.puffin.di.PuffinConstants
import com.fensanix.puffin.di.puffinComponent
import com.fensanix.puffin.ui.widget.PuffinWidgetUtils
import com.fensanix.puffin.util.PricingHelper
import com.fensanix.puffin.util.PuffinTracker
import com.fensanix.puffin.util.TicketsDatabase
import com.fensanix.user.di.userComponent
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import com.google.android.material.checkbox.MaterialCheckBox
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.stripe.android.ApiResultCallback
import com.stripe.android.GooglePayConfig
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.PaymentMethodCreateParams
import java.util.Locale
import javax.inject.Inject
import lt.neworld.spanner.Spanner
import lt.neworld.spanner.Spans
import org.json.JSONArray
import org.json.JSONObject

class CheckoutActivity : BaseActivity() {

    /**
     * Injected by checkoutComponent().inject in onCreate, before any view work, so nothing may
     * read these fields earlier.
     */
    @Inject
    lateinit var userRepository: UserRepository
    @Inject
    lateinit var ticketsRepository: TicketsDatabase
    @Inject
    lateinit var ticketsHelper: TicketsHelper
    @Inject
    lateinit var paymentsHelper: PaymentsHelper
    @Inject
    lateinit var cardsApiHelper: CardsApiHelper

    /**
     * Lazy, so the dialog is created on first use. onPause dismisses it, which also forces it into
     * existence.
     */
    internal val purchaseProgress by lazy {
        CustomProgressDialog(this, getString(R.string.activity_basket_dialog_processing_payment))
    }

    /**
     * Set from saved state or from the launching intent's extra. onCreate finishes the activity
     * when neither sets it, so every later method may read it.
     */
    internal lateinit var selectedTopup: Topup
    /**
     * Null until a card is chosen or added. It may hold SelectCardDialogFragment.GOOGLE_PAY_CARD,
     * which the buy button uses to route the purchase to Google Pay.
     */
    internal var selectedCard: PaymentMethodCard? = null
    /**
     * Cards offered by the selection dialog. Cards are added or replaced by id, and the Google Pay
     * entry is never stored here.
     */
    internal var paymentMethods: ArrayList<PaymentMethodCard> = ArrayList()
    /**
     * Server payment intent, filled by populatePaymentIntent. The signed-in branch of populateUi,
     * the buy button and the stripe getter all dereference it with !!, so it must be set before
     * any of them runs.
     */
    internal var paymentIntent: PaymentIntent? = null
    /**
     * False while cards are being fetched; populateUi then shows the card spinner instead of the
     * card group.
     */
    internal var cardsLoaded: Boolean = false

    /**
     * Set when login or registration is launched and consumed once in onResume, so the screen is
     * rebuilt when the user returns.
     */
    private var refreshUi: Boolean = false
    /**
     * JSON body that produced the current paymentIntent. populatePaymentIntent compares a freshly
     * built body with it to decide whether the intent must be updated.
     */
    internal var postBody: String = ""

    /**
     * Builds a new Stripe client on every access from the intent's key and account, so it needs
     * paymentIntent to be non-null.
     */
    private val stripe: Stripe
        get() {
            return Stripe(this, paymentIntent!!.key, paymentIntent!!.account)
        }

    /**
     * Bundle keys for saved state. KEY_SELECTED_TOPUP also names the launching extra, and
     * KEY_FROM_GIFT also names an extra on this activity's own intent that keeps the gift choice
     * across populateUi calls.
     */
    companion object {
        const val KEY_BODY = "intent_body"
        const val KEY_PAYMENT_PROGRESS = "payment_progress"
        const val KEY_PAYMENT_INTENT = "payment_intent"
        const val KEY_REFRESH_UI = "refresh_ui"
        const val KEY_PAYMENT_METHODS = "payment_methods"
        const val KEY_SELECTED_TOPUP = "selected_topup"
        const val KEY_SELECTED_CARD = "selected_card"
        const val KEY_FROM_GIFT = "from_gift"
        const val KEY_CARDS_LOADED = "cards_loaded"

        private const val REQUEST_ADD_CARD = 0x02
        /**
         * Links the Google Pay sheet started in performGooglePayPurchase to its branch in
         * onActivityResult.
         */
        private const val LOAD_PAYMENT_DATA_REQUEST_CODE = 2012
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        puffinComponent().checkoutComponent().inject(this)

        setContentView(R.layout.activity_checkout)
        displayUp = true

        // Restore path. Each field falls back to its current value or default when the bundle
        // lacks it.
        if (savedInstanceState != null) {
            postBody = savedInstanceState.getString(KEY_BODY, "")
            selectedTopup = savedInstanceState.getParcelable<Topup>(KEY_SELECTED_TOPUP) ?: selectedTopup
            selectedCard = savedInstanceState.getParcelable(KEY_SELECTED_CARD)
            // The card is matched by id only. The parcelled copy is then swapped for the constant,
            // so selectedCard is the same object that the buy button and cardSelected compare
            // against.
            if (selectedCard?.id == SelectCardDialogFragment.GOOGLE_PAY_CARD.id) {
                // reuse the shared Google Pay card instance
                selectedCard = SelectCardDialogFragment.GOOGLE_PAY_CARD
            }
            // Posted to the view's queue so it runs after populateUi has reset the radio buttons
            // from the intent extra, and the restored gift choice wins.
            findViewById<AppCompatRadioButton>(R.id.gift_option_other).post {
                val checked = savedInstanceState.getBoolean(KEY_FROM_GIFT)
                findViewById<AppCompatRadioButton>(R.id.gift_option_other).isChecked = checked
            }
            refreshUi = savedInstanceState.getBoolean(KEY_REFRESH_UI, refreshUi)
            paymentMethods = savedInstanceState.getParcelableArrayList(KEY_PAYMENT_METHODS) ?: paymentMethods
            paymentIntent = savedInstanceState.getParcelable(KEY_PAYMENT_INTENT)
            cardsLoaded = savedInstanceState.getBoolean(KEY_CARDS_LOADED)
        } else {
            // Fresh start: the top-up comes only from the launching intent's extra.
            intent?.getParcelableExtra<Topup>(KEY_SELECTED_TOPUP)?.let { selectedTopup = it }
        }

        // With nothing to sell the activity closes, and the return skips all intent and UI work.
        if (!::selectedTopup.isInitialized) {
            finish()
            return
        }

        // A signed-in user without an intent fetches one before drawing. Signed-out users, or a
        // restored intent, draw at once.
        if (paymentIntent == null && userRepository.isLoggedIn) {
            populatePaymentIntent { populateUi() }
        } else {
            populateUi()
        }
    }

    /**
     * The gift choice is read from the radio button rather than from a field, because the button
     * is its only live record.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_BODY, postBody)
        outState.putParcelable(KEY_PAYMENT_INTENT, paymentIntent)
        outState.putParcelable(KEY_SELECTED_TOPUP, selectedTopup)
        outState.putParcelable(KEY_SELECTED_CARD, selectedCard)
        outState.putBoolean(KEY_FROM_GIFT, findViewById<AppCompatRadioButton>(R.id.gift_option_other).isChecked)
        outState.putBoolean(KEY_REFRESH_UI, refreshUi)
        outState.putBoolean(KEY_CARDS_LOADED, cardsLoaded)
        outState.putParcelableArrayList(KEY_PAYMENT_METHODS, paymentMethods)
    }

    /**
     * Keeps the processing dialog from outliving the visible activity.
     */
    override fun onPause() {
        super.onPause()
        purchaseProgress.dismiss()
    }

    /**
     * Widgets and page tracking run on every resume, and the rebuild runs only after the login or
     * registration buttons set refreshUi.
     */
    override fun onResume() {
        super.onResume()
        PuffinWidgetUtils.updateWidgets(this)
        PuffinTracker.currentPage(this)

        if (refreshUi) {
            refreshUi = false
            // A user who has just signed in has no intent yet. The spinner hides both containers
            // until populatePaymentIntent finishes and populateUi redraws.
            if (paymentIntent == null && userRepository.isLoggedIn) {
                findViewById<ProgressBar>(R.id.progress_bar).setVisible(true)
                findViewById<ConstraintLayout>(R.id.logged_out_container).setVisible(false)
                findViewById<ScrollView>(R.id.ticket_container).setVisible(false)
                populatePaymentIntent { populateUi() }
            } else {
                populateUi()
            }
        }
    }

    /**
     * Rebuilds the whole screen from the fields and replaces every listener, so it can be called
     * again after any change. The signed-in branch needs paymentIntent to be non-null.
     */
    internal fun populateUi() {
        // toggle visibility of logged out container
        if (!userRepository.isLoggedIn) {
            findViewById<ProgressBar>(R.id.progress_bar).setVisible(false)
            findViewById<ScrollView>(R.id.ticket_container).setVisible(false)
            findViewById<ConstraintLayout>(R.id.logged_out_container).setVisible(true)
            findViewById<TextView>(R.id.signedout_ticket_title).text = selectedTopup.title
            findViewById<TextView>(R.id.signedout_ticket_price).text = String.format(Locale.US, getString(R.string.generic_pricing), PricingHelper.penceToPounds(selectedTopup.price))
            // Both buttons set refreshUi first, so onResume redraws once the login or registration
            // screen returns.
            findViewById<Button>(R.id.signin).setOnClickListener {
                PuffinTracker.loginFromReference(this)
                refreshUi = true
                startActivity(userComponent().loginUiModule().createLoginIntent(this))
            }
            findViewById<Button>(R.id.register).setOnClickListener {
                PuffinTracker.newAccountFromReference(this)
                refreshUi = true
                startActivity(userComponent().loginUiModule().createRegisterIntent(this))
            }
        } else {
            // load payment methods if we haven't yet, and are signed in
            if (selectedCard == null && paymentMethods.isEmpty() && !cardsLoaded) {
                loadPaymentMethods()
            }

            // load data from arguments/state
            findViewById<ProgressBar>(R.id.progress_bar).setVisible(false)
            findViewById<ConstraintLayout>(R.id.logged_out_container).setVisible(false)
            findViewById<ScrollView>(R.id.ticket_container).setVisible(true)
            findViewById<Button>(R.id.confirm_purchase).setVisible(false) // initially hide until terms will be accepted
            findViewById<TextView>(R.id.ticket_title).text = selectedTopup.title
            findViewById<TextView>(R.id.ticket_price).text = String.format(Locale.US, getString(R.string.generic_pricing), PricingHelper.penceToPounds(selectedTopup.price))

            // handle gift stuff
            findViewById<RadioGroup>(R.id.gift_option).setOnCheckedChangeListener(null)
            findViewById<RadioGroup>(R.id.gift_option).clearCheck()
            // Each change hides the keyboard, shows the recipient field only for the "other"
            // option and records the choice on the activity intent for later rebuilds.
            findViewById<RadioGroup>(R.id.gift_option)
                .setOnCheckedChangeListener { _, i ->
                    findViewById<EditText>(R.id.gift_recipient).hideKeyboard()
                    findViewById<Group>(R.id.gift_group).visibility =
                            (i == R.id.gift_option_other).asVisibility()
                    intent.putExtra(KEY_FROM_GIFT, i == R.id.gift_option_other)
                }
            findViewById<AppCompatRadioButton>(R.id.gift_option_other).isChecked = intent.getBooleanExtra(KEY_FROM_GIFT, false)
            findViewById<AppCompatRadioButton>(R.id.gift_option_self).isChecked = !intent.getBooleanExtra(KEY_FROM_GIFT, false)

            // handle terms stuff
            findViewById<Group>(R.id.checkout_terms_group).setVisible(paymentIntent!!.embeds.policies.isNotEmpty())
            paymentIntent!!.embeds.policies.firstOrNull()
                ?.let { terms ->

                    findViewById<Button>(R.id.confirm_purchase).setVisible(findViewById<MaterialCheckBox>(R.id.terms_checkbox).isChecked || !findViewById<Group>(R.id.checkout_terms_group).isVisible)
                    val termTitle = terms.title

                    findViewById<TextView>(R.id.terms_text).movementMethod = LinkMovementMethod()
                    // Builds "<terms text> <policy title>" with the title underlined, bold and
                    // clickable. LinkMovementMethod on the line above is what makes the click span
                    // respond.
                    findViewById<TextView>(R.id.terms_text).text = Spanner(getString(R.string.checkout_terms_text)).append(" ").append(termTitle, Spans.underline(), Spans.bold(), Spans.click {
                        // open the terms link
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(terms.href)))
                    })

                    // listen to the checkbox so we can only allow purchase once terms are accepted
                    findViewById<MaterialCheckBox>(R.id.terms_checkbox).setOnCheckedChangeListener { _, isChecked ->
                        findViewById<Button>(R.id.confirm_purchase).setVisible(isChecked || !findViewById<Group>(R.id.checkout_terms_group).isVisible)
                    }
                }

            // handle setting card stuff
            findViewById<Group>(R.id.card_group).visibility = cardsLoaded.asVisibility()
            findViewById<ProgressBar>(R.id.card_progress).visibility = (!cardsLoaded).asVisibility()
            if (cardsLoaded) {
                // Adds a newly picked card to the list unless its id is already present or it is
                // Google Pay, selects it and redraws.
                val cardSelected: (PaymentMethodCard) -> Unit = { card ->
                    val existingMethod = paymentMethods.firstOrNull { it.id == card.id }
                    if (existingMethod == null && card != SelectCardDialogFragment.GOOGLE_PAY_CARD) {
                        paymentMethods.add(card)
                    }
                    selectedCard = card
                    populateUi()
                }

                (supportFragmentManager.findFragmentByTag("card-select") as? SelectCardDialogFragment)?.cardSelected = cardSelected

                findViewById<Button>(R.id.change_payment).isEnabled = true
                findViewById<Button>(R.id.change_payment).setOnClickListener {
                    PuffinTracker.tappedChangePaymentMethod(this@CheckoutActivity)
                    SelectCardDialogFragment.newInstance(paymentMethods, cardSelected).show(supportFragmentManager, "card-select")
                }
                // With a card chosen, shows its brand icon, summary and an expired badge, and
                // applies the terms rule to the buy button.
                if (selectedCard != null) {
                    findViewById<ImageView>(R.id.card_icon).setImageResource(selectedCard!!.brand.drawable)
                    findViewById<TextView>(R.id.card_summary).text = selectedCard!!.getDisplayString(this)
                    findViewById<TextView>(R.id.status_bubble).visibility = selectedCard!!.isExpired.asVisibility()
                    findViewById<Button>(R.id.confirm_purchase).setVisible(findViewById<MaterialCheckBox>(R.id.terms_checkbox).isChecked || !findViewById<Group>(R.id.checkout_terms_group).isVisible)
                    findViewById<Button>(R.id.change_payment).text = getString(R.string.checkout_change_method)
                } else { // no card selected yet, offer to add one
                    findViewById<Group>(R.id.card_group).visibility = View.GONE
                    findViewById<Button>(R.id.confirm_purchase).setVisible(false)
                    findViewById<Button>(R.id.change_payment).text = getString(R.string.manage_card_add_card)
                    findViewById<Button>(R.id.change_payment).setOnClickListener {
                        // Request code 1 matches the add-card branch of onActivityResult.
                        startActivityForResult(Intent(it.context, AddCardActivity::class.java), 1)
                    }
                }
            }

            findViewById<Button>(R.id.confirm_purchase).setOnClickListener {
                // Ignores taps while the processing dialog is up, which stops a second purchase
                // from starting.
                if (purchaseProgress.isShowing) return@setOnClickListener
                it.hideKeyboard()
                // Branch order matters. An intent that already needs 3DS goes to confirmation
                // whatever card is chosen, then Google Pay, and otherwise the intent is refreshed
                // with the current body before the server confirm.
                when {
                    this.paymentIntent!!.status == "requires_source_action" -> {
                        // card needs 3DS authentication
                        performScaPurchase()
                    }
                    selectedCard == SelectCardDialogFragment.GOOGLE_PAY_CARD -> {
                        performGooglePayPurchase()
                    }
                    else -> {
                        // The intent is updated first when the body changed (gift recipient).
                        populatePaymentIntent { confirmPayment(it.id) }
                    }
                }
            }
        }
    }

    /**
     * Ensures paymentIntent matches the current form, then calls onSuccess with it. On any error
     * or unauthorized callback it shows a snackbar only and never calls onSuccess, so the caller's
     * next step does not run.
     */
    private fun populatePaymentIntent(onSuccess: (PaymentIntent) -> Unit) {
        val body = createIntentBody()
        if (paymentIntent == null) {
            // Creates the intent. paymentIntent and postBody are stored together so later
            // comparisons use the body that produced this intent.
            paymentsHelper.createPaymentRequest(body, {
                paymentIntent = it
                postBody = body
                onSuccess(it)
            }, { _, _ ->
                SnackbarUtils.queueSnackbar(snackbar, getString(R.string.generic_unknown_error), 2)
            }, {
                SnackbarUtils.queueSnackbar(snackbar, getString(R.string.generic_unknown_error), 2)
            })
        } else {
            // Compared ignoring case, so bodies that differ only in letter case reuse the cached
            // intent with no request.
            if (this.postBody.equals(body, true)) {
                // no need to update payment intent
                onSuccess(paymentIntent!!)
            } else {
                // the request body changed, so update the existing payment intent
                paymentsHelper.updatePaymentRequest(paymentIntent!!, body, {
                    paymentIntent = it
                    postBody = body
                    onSuccess(it)
                }, { _, _ ->
                    SnackbarUtils.queueSnackbar(snackbar, getString(R.string.generic_unknown_error), 2)
                }, {
                    SnackbarUtils.queueSnackbar(snackbar, getString(R.string.generic_unknown_error), 2)
                })
            }
        }
    }

    /**
     * Starts Stripe's confirmation for the selected card's token against the intent's client
     * secret. The outcome comes back through onActivityResult, and the return URL is built from
     * this app's package name.
     */
    private fun performScaPurchase() {
        requireNotNull(paymentIntent)
        if (selectedCard == null) {
            SnackbarUtils.queueSnackbar(snackbar, getString(R.string.no_selected_card), 2)
            return
        }
        val paymentIntentParams = ConfirmPaymentIntentParams.createWithPaymentMethodId(selectedCard!!.token,
                                                                                       paymentIntent!!.secret,
                                                                                       "app://${this.application.packageName}/confirm-payment")
        stripe.confirmPayment(this, paymentIntentParams)
    }

    private fun performGooglePayPurchase() {
        val allowedCardNetworks = CardType.values().map { it.cardConstant }.filter { it != -1 }.toCollection(ArrayList())

        // A publishable key containing "test_" selects the Google Pay test environment; any other
        // key selects production.
        val stripeToUse = PuffinConstants.stripe
        val googlePayEnv = if (stripeToUse.contains("test_")) WalletConstants.ENVIRONMENT_TEST else WalletConstants.ENVIRONMENT_PRODUCTION
        val googlePayClient = Wallet.getPaymentsClient(this, Wallet.WalletOptions.Builder().setEnvironment(googlePayEnv).build())

        // Card method for the Google Pay request: both auth methods, five networks, a full billing
        // address, and Stripe tokenization built from the key and the intent's connected account.
        val cardPaymentMethod = JSONObject()
            .put("type", "CARD")
            .put(
                "parameters",
                JSONObject()
                    .put("allowedAuthMethods", JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS"))
                    .put("allowedCardNetworks", JSONArray().put("AMEX").put("DISCOVER").put("JCB").put("MASTERCARD").put("VISA"))
                    .put("billingAddressRequired", true)
                    .put("billingAddressParameters", JSONObject().put("format", "FULL"))
            ).put(
                "tokenizationSpecification", GooglePayConfig(stripeToUse, paymentIntent!!.account).tokenizationSpecification
            )

        // Version 2.0 payment request with the configured merchant name, a final total converted
        // from the top-up's pence price, GBP and GB fixed, and an email required.
        val request = JSONObject()
            .put("apiVersion", 2)
            .put("apiVersionMinor", 0)
            .put("merchantInfo", JSONObject().put("merchantName", ConfigLoader.getInstance().config.tokens.merchant))
            .put(
                "allowedPaymentMethods", JSONArray().put(cardPaymentMethod)
            )
            .put(
                "transactionInfo",
                JSONObject()
                    .put("totalPrice", PricingHelper.penceToPounds(selectedTopup.price).toString())
                    .put("totalPriceStatus", "FINAL")
                    .put("currencyCode", "GBP")
                    .put("countryCode", "GB")
            )
            .put("emailRequired", true)
            .toString()

        // Shows the Google Pay sheet, or resolves its task, and delivers the outcome to
        // onActivityResult under LOAD_PAYMENT_DATA_REQUEST_CODE.
        AutoResolveHelper.resolveTask(
            googlePayClient.loadPaymentData(PaymentDataRequest.fromJson(request)), this, LOAD_PAYMENT_DATA_REQUEST_CODE
        )
    }

    /**
     * Posts the intent id to the server and acts on the returned status. The buy button is
     * disabled for the request and enabled again on every failure path, while success finishes the
     * activity.
     */
    internal fun confirmPayment(paymentId: String) {
        val buyButton = findViewById<Button>(R.id.confirm_purchase)
        buyButton.isEnabled = false

        // Both failure callbacks show the generic error and re-enable the button, so the user can
        // retry.
        val onFailed: (ErrorResponse?, Int?) -> Unit = { _, _ ->
            SnackbarUtils.queueSnackbar(snackbar, getString(R.string.generic_unknown_error), 2)
            buyButton.isEnabled = true
        }
        val onUnauthorized: () -> Unit = {
            SnackbarUtils.queueSnackbar(snackbar, getString(R.string.generic_unknown_error), 2)
            buyButton.isEnabled = true
        }
        // Gift purchases go to a separate endpoint. The recipient was put into the intent by
        // populatePaymentIntent before this call.
        if (findViewById<AppCompatRadioButton>(R.id.gift_option_other).isChecked) {
            findViewById<EditText>(R.id.gift_recipient).hideKeyboard()
            // The gift and self branches differ only in the helper endpoint. Their status handling
            // is the same.
            paymentsHelper.postGiftPaymentResponse(paymentId, { paymentResponse ->
                when (paymentResponse.status) {
                    "succeeded" -> {
                        // The progress dialog brackets the local save of the response, and then
                        // checkout ends.
                        purchaseProgress.show()
                        ticketsRepository.savePaymentResponseObject(paymentResponse, paymentId)
                        purchaseProgress.dismiss()
                        finish()
                    }
                    "requires_source_action" -> {
                        // card needs 3DS authentication
                        performScaPurchase()
                    }
                    else -> {
                        // Known decline codes get a specific message. Anything else, such as an
                        // unlisted status, falls back to the generic error.
                        SnackbarUtils.queueSnackbar(snackbar, resolveCode(paymentResponse.status) ?: getString(R.string.generic_unknown_error), 2)
                        buyButton.isEnabled = true
                    }
                }
            }, onFailed, onUnauthorized)
        } else {
            paymentsHelper.postPaymentResponse(paymentId, { paymentResponse ->
                when (paymentResponse.status) {
                    "succeeded" -> {
                        purchaseProgress.show()
                        ticketsRepository.savePaymentResponseObject(paymentResponse, paymentId)
                        purchaseProgress.dismiss()
                        finish()
                    }
                    "requires_source_action" -> {
                        // card needs 3DS authentication
                        performScaPurchase()
                    }
                    else -> {
                        SnackbarUtils.queueSnackbar(snackbar, resolveCode(paymentResponse.status) ?: getString(R.string.generic_unknown_error), 2)
                        buyButton.isEnabled = true
                    }
                }
            }, onFailed, onUnauthorized)
        }
    }

    /**
     * cardsLoaded goes back to false first so the card section shows its spinner. Loaded methods
     * choose the card (LoadPaymentMethodsReadyRun); a failure offers a retry.
     */
    internal fun loadPaymentMethods() {
        cardsLoaded = false
        cardsApiHelper.getPaymentMethods(LoadPaymentMethodsReadyRun(this, this),
                                         LoadPaymentMethodsErrorReadyRun(this, this),
                                         LoadPaymentMethodsErrorCallback(this, this))
    }

    /**
     * Handles three sources: the add-card screen, the Google Pay sheet, and Stripe results under
     * request code 50000.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == 1 && resultCode == Activity.RESULT_OK -> {
                // The new card arrives as the "saved_card" extra, and a missing card is ignored.
                val savedCard = data?.extras?.getParcelable<PaymentMethodCard>("saved_card")
                if (savedCard != null) {

                    (supportFragmentManager.findFragmentByTag("card-select") as? SelectCardDialogFragment)
                        ?.onActivityResult(requestCode, resultCode, data)

                    // Replaces any card with the same id and then appends, so the list holds one
                    // entry per id. An existing selection is kept, and the new card is selected
                    // only when none was.
                    paymentMethods.removeAll { it.id == savedCard.id }
                    paymentMethods.add(savedCard)
                    if (selectedCard == null) {
                        selectedCard = savedCard
                    }
                    populateUi()
                }
            }
            requestCode == LOAD_PAYMENT_DATA_REQUEST_CODE -> {
                // Google Pay results are used only when an intent exists to confirm against.
                if (paymentIntent != null) {
                    when (resultCode) {
                        Activity.RESULT_OK -> {
                            data?.let { intent ->
                                PaymentData.getFromIntent(intent)?.let { paymentData ->
                                    val paymentMethod = PaymentMethodCreateParams.createFromGooglePay(JSONObject(paymentData.toJson()))
                                    val params = ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(
                                        paymentMethod,
                                        paymentIntent!!.secret
                                    )
                                    stripe.confirmPayment(this@CheckoutActivity, params)
                                    return
                                }
                            }
                        }
                        // A cancelled sheet is silent.
                        Activity.RESULT_CANCELED -> return
                        // On error, logs the status message, shows it in the snackbar and
                        // re-enables the buy button.
                        AutoResolveHelper.RESULT_ERROR -> {
                            val status = AutoResolveHelper.getStatusFromIntent(data)
                            Log.e("google pay", status?.statusMessage.toString())
                            SnackbarUtils.queueSnackbar(snackbar, getString(R.string.googlepay_fail, status?.statusMessage ?: ""), 2)
                            findViewById<Button>(R.id.confirm_purchase).isEnabled = true
                            return
                        }
                    }
                }
                // Reached when there is no intent, when RESULT_OK carries no PaymentData, or when
                // the result code is unmatched.
                SnackbarUtils.queueSnackbar(snackbar, getString(R.string.generic_unknown_error), 2)
            }
            // A successful result under this code goes to stripe.onPaymentResult, with the buy
            // button disabled and progress shown until it resolves.
            requestCode == 50000 && resultCode == Activity.RESULT_OK -> {
                findViewById<Button>(R.id.confirm_purchase).isEnabled = false
                purchaseProgress.show()
                stripe.onPaymentResult(
                    requestCode, data, object : ApiResultCallback<PaymentIntentResult> {
                        override fun onSuccess(result: PaymentIntentResult) {
                            // The status is read from the intent that populatePaymentIntent passes
                            // back after the Stripe result.
                            populatePaymentIntent {
                                when (it.status) {
                                    "requires_capture",
                                    "requires_payment_method",
                                    "requires_confirmation",
                                    "requires_source" -> {
                                        // payment was not completed
                                        purchaseProgress.dismiss()
                                        SnackbarUtils.queueSnackbar(snackbar,
                                                                    getString(R.string.generic_unknown_error),
                                                                    2)
                                    }
                                    "succeeded" -> {
                                        // success!
                                        val paymentResponse = it.embeds.paymentResponses.last()
                                        ticketsRepository.savePaymentResponseObject(paymentResponse, it.id)
                                        purchaseProgress.dismiss()
                                        finish()
                                    }
                                }
                            }
                        }

                        // Shows Stripe's message when there is one, and re-enables the buy button
                        // so the user can retry.
                        override fun onError(e: Exception) {
                            SnackbarUtils.queueSnackbar(snackbar, e.message ?: getString(R.string.generic_unknown_error), 2)
                            findViewById<Button>(R.id.confirm_purchase).isEnabled = true
                        }
                    }
                )
            }
            else -> Unit
        }
    }

    /**
     * Maps server decline codes to messages. For example, "card_declined" gives
     * error_card_declined, and an unknown code gives null so callers use the generic message.
     */
    internal fun resolveCode(code: String): String? {
        return when (code) {
            "payment_intent_authentication_failure" -> getString(R.string.error_payment_intent_authentication_failure)
            "card_declined" -> getString(R.string.error_card_declined)
            "payment_intent_incompatible_payment_method" -> getString(R.string.error_payment_intent_incompatible_payment_method)
            "balance_insufficient" -> getString(R.string.error_balance_insufficient)
            "expired_card" -> getString(R.string.error_expired_card)
            "payment_intent_payment_attempt_failed" -> getString(R.string.error_payment_intent_payment_attempt_failed)
            "incorrect_zip" -> getString(R.string.error_incorrect_zip)
            else -> null
        }
    }

    /**
     * Serializes the purchase request with Moshi. A self-purchase gives topupId, deviceId and
     * gateway "stripe", and a gift adds a recipient built from the field text as typed. This
     * string is what populatePaymentIntent compares with postBody.
     */
    private fun createIntentBody(): String {
        val recipient = if (this@CheckoutActivity.findViewById<AppCompatRadioButton>(R.id.gift_option_other).isChecked) {
            Recipient(findViewById<EditText>(R.id.gift_recipient).text.toString())
        } else {
            null
        }
        val bodyMap = hashMapOf<String, Any?>("topupId" to selectedTopup.id, "deviceId" to getAndroidId(), "gateway" to "stripe")
        if (recipient != null) {
            bodyMap["recipient"] = recipient
        }
        val adapter = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
            .adapter(Map::class.java)
        return adapter.toJson(bodyMap)
    }
}

/*
 * Collects a payment card's number, expiry, CVC and postcode, checks each field when focus leaves
 * it and all of them on save, then confirms with the user before tokenizing the card through
 * Stripe. The resulting token id is sent to the injected CardsApiHelper, and on success the
 * returned PaymentMethodCard goes back to the caller as the "saved_card" extra with RESULT_OK. The
 * field validators and the save flow share one stripeCard, which each step rebuilds from the
 * previous one plus the field it reads. isSavingCard and stripeToken are kept in the saved state,
 * so a recreated activity can resume at the right step in onResume. The token must exist before
 * the second request is made.
 */
package com.fensanix.features.cards.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.fensanix.api.model.ErrorResponse
import com.fensanix.features.cards.api.PaymentMethodCard
import com.fensanix.features.cards.api.helpers.CardsApiHelper
import com.fensanix.features.checkout.ui.activity.DeclineReasonsActivity
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.isReady
import com.fensanix.framework.util.SnackbarUtils.queueSnackbar
import com.fensanix.framework.util.resolveColor
import com.fensanix.framework.util.setVisible
import com.fensanix.framework.util.string
import com.fensanix.framework.view.CustomProgressDialog
import com.fensanix.puffin.R
import com.fensanix.puffin.di.PuffinConstants
import com.fensanix.puffin.di.puffinComponent
import com.fensanix.puffin.util.PuffinTracker
import com.google.android.material.snackbar.Snackbar
import com.stripe.android.ApiResultCallback
import com.stripe.android.Stripe
import com.stripe.android.model.Card
import com.stripe.android.model.CardBrand
import com.stripe.android.model.Token
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_add_card.*
import javax.inject.Inject

/*
 * Allows adding a payment card via Stripe.
 */
class AddCardActivity :
    BaseActivity() {

    /**
     * Filled by the injection in onCreate, which runs before setupUi and onResume can reach
     * postPuffinCard.
     */
    @Inject
    lateinit var paymentHelper: CardsApiHelper

    /**
     * Holds the pending add-payment-method request, so a new request or onDestroy can dispose of
     * it.
     */
    private var apiRequest: Disposable? = null
    /**
     * True from the start of tokenization until a failure path clears it. A successful save leaves
     * it set because the activity then finishes.
     */
    private var isSavingCard: Boolean = false

    private var progressDialog: CustomProgressDialog? = null
    private val stripe: Stripe by lazy { Stripe(this, PuffinConstants.stripe) }
    /**
     * Starts with every field null. The validators swap in one field at a time, and
     * validateAndPostCard replaces it with a card built from all inputs.
     */
    private var stripeCard = Card.create(number = null, expMonth = null, expYear = null, cvc = null)
    /**
     * Id of the Stripe token. While set, a resumed save skips tokenization and goes straight to
     * the second request.
     */
    private var stripeToken: String? = null

    /**
     * on create
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come before any use of paymentHelper.
        puffinComponent().cardsComponent().inject(this)

        // Only the token and the saving flag are restored here; onResume uses them to pick the
        // step to repeat.
        if (savedInstanceState != null) {
            stripeToken = savedInstanceState.getString(KEY_TOKEN_ID)
            isSavingCard = savedInstanceState.getBoolean(KEY_IS_SAVING_CARD)
        }

        setContentView(R.layout.activity_add_card)
        displayUp = true

        setupUi()
    }

    /**
     * on save instance state
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean(KEY_IS_SAVING_CARD, isSavingCard)
        outState.putString(KEY_TOKEN_ID, stripeToken)
    }

    /**
     * Resume
     */
    override fun onResume() {
        super.onResume()

        // Resume a pending card save
        if (isSavingCard) {
            // Without a token, validation runs again, and when it passes the confirmation dialog
            // is shown again before any request. With a token, the Stripe step is skipped.
            if (stripeToken == null) {
                validateAndPostCard()
            } else {
                postPuffinCard()
            }
        }

        // Track page viewed
        PuffinTracker.currentPage(this)
    }

    /**
     * Cleanup
     */
    override fun onDestroy() {
        super.onDestroy()

        // Stops a pending save request when the screen goes away, and the progress dialog is
        // dismissed so it does not outlive the activity.
        apiRequest?.dispose()

        progressDialog?.dismiss()
    }

    /**
     * Set ui elements
     */
    private fun setupUi() {
        // Set listeners
        setupCardNumberValidator()
        setupExpiryValidator()
        setupCVCValidator()
        setupPostcodeValidator()

        // Save card button
        save_card_button.setOnClickListener {
            // The button is not disabled here; it is only disabled once tokenization starts after
            // confirmation.
            validateAndPostCard()
        }
    }

    /**
     * Send the card info!
     */
    private fun validateAndPostCard() {
        // Run every validator so that all errors are shown
        if (!listOf(cardValidator, dateValidator, cvcValidator, postcodeValidator)
                        .map { it() }
                        .all { it }) {
            // Any failed field ends the save attempt here. Each validator has already shown its
            // own inline error, and no snackbar is queued.
            return
        }

        // Get details
        stripeCard = Card.Builder(
                card_number.text.toString(),
                card_expiry_month.text.toString().toIntOrNull(),
                card_expiry_year.text.toString().toIntOrNull(),
                card_cvc.text.toString())
                .addressZip(card_postcode.text.toString())
                .build()

        // Check details
        val cardIsValid = stripeCard.validateCard()
        // validateCard checks the whole card built above. Non-numeric expiry text reaches the
        // builder as null, because toIntOrNull returns null for it.
        if (cardIsValid) {
            // Confirm card authorisation
            AlertDialog.Builder(this)
                    .setTitle(R.string.card_auth_info_title)
                    .setMessage(R.string.card_auth_info_prompt)
                    .setPositiveButton(R.string.card_auth_info_continue, { _, _ -> postStripeCard() })
                    .setNegativeButton(R.string.generic_cancel, null)
                    .show()
        } else {
            // Re-enabled in case an earlier failed attempt left it disabled.
            save_card_button.isEnabled = true

            // Display error
            queueSnackbar(snackbar, string(R.string.activity_add_card_error_saving_card), null, {}, 2, Snackbar.LENGTH_LONG, true)
        }
    }

    /**
     * Post a card to Stripe
     */
    private fun postStripeCard() {
        // Display loading dialog
        progressDialog?.dismiss()
        // Any earlier dialog is dismissed first, so only one progress dialog is shown at a time.
        progressDialog = CustomProgressDialog(this, string(R.string.activity_add_card_message_validation))
        progressDialog?.show()

        // Disabling the button blocks a second submission. The flag lets a recreated activity
        // restart the save from onResume.
        save_card_button.isEnabled = false
        isSavingCard = true

        stripe.createCardToken(
                stripeCard,
                callback = object : ApiResultCallback<Token> {
                    /**
                     * On success
                     */
                    override fun onSuccess(result: Token) {
                        // Storing the id before the second request means it is saved in the state
                        // bundle if the activity is recreated mid-request.
                        stripeToken = result.id
                        postPuffinCard()
                    }

                    /**
                     * On error
                     */
                    override fun onError(e: Exception) {
                        // genericError also clears isSavingCard, so a later onResume does not
                        // retry.
                        save_card_button.isEnabled = true

                        genericError()
                    }
                })
    }

    /**
     * Then save as a card in Puffin
     */
    private fun postPuffinCard() {
        // Reached from onResume or the Stripe callback. A missing or blank token ends the flow
        // with the generic error instead of a request.
        if (stripeToken.isNullOrBlank()) {
            save_card_button.isEnabled = true

            genericError()
            return
        }

        // Display loading dialog
        progressDialog?.dismiss()
        progressDialog = CustomProgressDialog(this, string(R.string.activity_add_card_message_saving))
        progressDialog?.show()

        save_card_button.isEnabled = false

        // Inside apply, this is the token string passed as the first argument, so the lambdas use
        // this@AddCardActivity to lock on the activity.
        stripeToken?.apply {
            // Any earlier request is dropped so that only one save request is active at once.
            apiRequest?.dispose()
            // Four callbacks are passed. The first handles success; the second and third both get
            // a response and status code, but only the third offers the decline-reasons action.
            // The fourth takes no arguments and shows the generic error.
            apiRequest = paymentHelper.addNewPaymentMethod(
                    this,
                    { success ->
                        synchronized(this@AddCardActivity) {
                            // Views are only touched while isReady() holds. runOnUiThread runs the
                            // block on the main thread, whichever thread delivers the callback.
                            if (isReady()) {
                                runOnUiThread {
                                    // The success value is cast to PaymentMethodCard so it can be
                                    // put in the result intent.
                                    val card = success as PaymentMethodCard

                                    // Dismiss pending dialog
                                    progressDialog?.dismiss()

                                    // Track card added to account
                                    PuffinTracker.paymentMethodAdded()

                                    // Set card as resultant data
                                    val i = Intent()
                                    // The caller reads the new card from this extra key.
                                    i.putExtra("saved_card", card)

                                    setResult(Activity.RESULT_OK, i)
                                    // isSavingCard is left true here because the activity is
                                    // finishing.
                                    finish()
                                }
                            }
                        }
                    },
                    { failureResponse, statusCode ->
                        synchronized(this@AddCardActivity) {
                            if (isReady()) {
                                runOnUiThread {
                                    // The failure body is cast to a nullable ErrorResponse. A null
                                    // body or null error gives the generic unknown-error text.
                                    val message = (failureResponse as ErrorResponse?)?.error

                                    // Dismiss pending dialog
                                    progressDialog?.dismiss()

                                    save_card_button.isEnabled = true
                                    // Clearing the flag stops onResume from sending the same token
                                    // again. stripeToken stays set, but it is only used while the
                                    // flag is true.
                                    isSavingCard = false

                                    // Display error
                                    queueSnackbar(snackbar, message ?: string(R.string.generic_unknown_error), null, {}, 2, Snackbar.LENGTH_LONG, true)
                                }
                            }
                        }
                    },
                    { failureResponse, statusCode ->
                        synchronized(this@AddCardActivity) {
                            if (isReady()) {
                                runOnUiThread {
                                    // Same message fallback as the failure callback above.
                                    val message = (failureResponse as ErrorResponse?)?.error

                                    // Dismiss pending dialog
                                    progressDialog?.dismiss()

                                    save_card_button.isEnabled = true
                                    // As above, clearing the flag prevents an automatic resubmit
                                    // when the screen resumes.
                                    isSavingCard = false

                                    // Open decline reasons
                                    val action: (view: View) -> Unit = { view ->
                                        view.context.startActivity(DeclineReasonsActivity.getIntent(view.context, "", true))
                                    }

                                    // Display error
                                    queueSnackbar(snackbar, message ?: string(R.string.generic_unknown_error),
                                            string(R.string.decline_snackbar_action),
                                            action,
                                            2,
                                            Snackbar.LENGTH_INDEFINITE,
                                            true)
                                }
                            }
                        }
                    },
                    {
                        // genericError clears isSavingCard, dismisses the dialog and shows the
                        // card-saving error message.
                        synchronized(this@AddCardActivity) {
                            if (isReady()) {
                                runOnUiThread {
                                    save_card_button.isEnabled = true

                                    genericError()
                                }
                            }
                        }
                    })
        }
    }

    /**
     * Handle card validation UI display
     */
    private fun displayInputError(inputs: ArrayList<EditText>, errorView: TextView, errorStr: String, valid: Boolean) {
        // When not valid, every input gets the error border and the message is shown. When valid,
        // the borders are reset and the message is hidden, so errorStr is ignored.
        if (!valid) {
            for (i in inputs) {
                i.setBackgroundResource(R.drawable.input_background_error_bordered_primary)
            }

            errorView.setVisible(true)
            errorView.text = errorStr
        } else {
            for (i in inputs) {
                i.setBackgroundResource(R.drawable.input_background_bordered_primary)
            }

            errorView.setVisible(false)
        }
    }

    /**
     * Month and Year - keep track of focus to be able to assess validation
     */
    private fun setupExpiryValidator() {
        // Month and year share date_error, so editing either field clears the error styling on
        // both.
        val views = arrayListOf(card_expiry_month, card_expiry_year)
        for (i in views) {
            i.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {}
                override fun beforeTextChanged(p0: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    displayInputError(views, date_error, string(R.string.activity_add_card_date_error), true)
                }
            })

            // The date is checked only when focus leaves a field and both fields have text, so a
            // half-entered date is not flagged.
            i.setOnFocusChangeListener { view, focus ->
                if (!focus && card_expiry_month.text?.isNotEmpty() == true && card_expiry_year.text?.isNotEmpty() == true) {
                    dateValidator()
                }
            }
        }
    }

    /**
     * Card number - keep track of focus to be able to assess validation
     */
    private fun setupCardNumberValidator() {
        // The error colour comes from a theme attribute resolved against this activity.
        card_number.setErrorColor(R.attr.text_base1_primary.resolveColor(this))
        card_number.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}
            override fun beforeTextChanged(p0: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit clears the number error until the next check on focus loss or save.
                displayInputError(arrayListOf(card_number), card_error, string(R.string.activity_add_card_card_error), true)

                // Brands outside this list show the blank card image.
                card_brand.setImageResource(when (card_number.cardBrand) {
                    CardBrand.AmericanExpress -> R.drawable.img_card_type_amex
                    CardBrand.DinersClub -> R.drawable.img_card_type_diners_club
                    CardBrand.JCB -> R.drawable.img_card_type_jcb
                    CardBrand.MasterCard -> R.drawable.img_card_type_mastercard
                    CardBrand.Visa -> R.drawable.img_card_type_visa
                    else -> R.drawable.img_card_type_blank
                })
            }
        })

        // The number is checked only when focus leaves the field and it has text.
        card_number.setOnFocusChangeListener { _, focus ->
            if (!focus && card_number.text?.isNotEmpty() == true) {
                cardValidator()
            }
        }
    }

    /**
     * CVC - keep track of focus to be able to assess validation
     */
    private fun setupCVCValidator() {
        card_cvc.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}
            override fun beforeTextChanged(p0: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit clears the CVC error until the next check.
                displayInputError(arrayListOf(card_cvc), cvc_error, string(R.string.activity_add_card_cvc_error), true)
            }
        })

        // The CVC is checked only when focus leaves the field and it has text.
        card_cvc.setOnFocusChangeListener { view, focus ->
            if (!focus && card_cvc.text?.isNotEmpty() == true) {
                cvcValidator()
            }
        }
    }

    /**
     * Postcode - keep track of focus to be able to assess validation
     */
    private fun setupPostcodeValidator() {
        card_postcode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}
            override fun beforeTextChanged(p0: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit clears the postcode error until the next check.
                displayInputError(arrayListOf(card_postcode), postcode_error, string(R.string.activity_add_card_postcode_error), true)
            }
        })

        // The postcode is checked only when focus leaves the field and it has text.
        card_postcode.setOnFocusChangeListener { view, focus ->
            if (!focus && card_postcode.text?.isNotEmpty() == true) {
                postcodeValidator()
            }
        }
    }

    /**
     * 1 - Validator for the credit/debit card
     */
    private val cardValidator: () -> Boolean = {
        stripeCard = Card.create(
                number = card_number.text.toString(),
                expMonth = stripeCard.expMonth,
                expYear = stripeCard.expYear,
                cvc = stripeCard.cvc)

        val cardNumValid = stripeCard.validateNumber()

        displayInputError(arrayListOf(card_number), card_error, string(R.string.activity_add_card_card_error), cardNumValid)

        cardNumValid
    }

    /**
     * 2* - Validator for the expiry date
     */
    private val dateValidator: () -> Boolean = {
        val actions: ArrayList<() -> Unit> = arrayListOf()

        // Validate individual items
        val expMonthValid = {
            stripeCard = Card.create(
                    number = stripeCard.number,
                    expMonth = card_expiry_month.text.toString().toIntOrNull() ?: 0,
                    expYear = stripeCard.expYear,
                    cvc = stripeCard.cvc)

            stripeCard.validateExpMonth()
        }()

        val expYearValid = {
            stripeCard = Card.create(
                    number = stripeCard.number,
                    expMonth = stripeCard.expMonth,
                    expYear = card_expiry_year.text.toString().toIntOrNull() ?: 0,
                    cvc = stripeCard.cvc)

            stripeCard.validateExpiryDate()
        }()

        if (!expMonthValid) {
            // Errors are queued and applied after the reset below, so they are not wiped by it.
            // Empty or non-numeric month text becomes 0 and fails the month check; the year check
            // runs validateExpiryDate on the card, which now holds both the new month and the new
            // year.
            actions.add {
                displayInputError(arrayListOf(card_expiry_month), date_error, string(R.string.activity_add_card_month_error), false)
            }
        }

        if (!expYearValid) {
            actions.add {
                // When both checks fail, this action runs second, so the date message replaces the
                // month message and both fields get the error border.
                displayInputError(arrayListOf(card_expiry_month, card_expiry_year), date_error, string(R.string.activity_add_card_date_error), false)
            }
        }

        displayInputError(arrayListOf(card_expiry_month, card_expiry_year), date_error, "", true)
        if (actions.isEmpty()) {
            // Neither check failed, so the reset just done leaves both fields in their normal
            // state.
            true
        } else {
            // Runs the queued error displays in the order they were added: month first, then date.
            actions.forEach { it() }
            false
        }
    }

    /**
     * 3 - Validator for the CVC
     */
    private val cvcValidator: () -> Boolean = {
        stripeCard = Card.create(
                number = stripeCard.number,
                expMonth = stripeCard.expMonth,
                expYear = stripeCard.expYear,
                cvc = card_cvc.text.toString())

        val cvcIsValid = stripeCard.validateCVC()

        displayInputError(arrayListOf(card_cvc), cvc_error, string(R.string.activity_add_card_cvc_error), cvcIsValid)

        cvcIsValid
    }

    /**
     * 4 - Validator for the postcode
     */
    private val postcodeValidator: () -> Boolean = {
        when {
            // Only the length is checked. For example, "123" is under the minimum of 4 and fails,
            // while "1234" passes.
            card_postcode.text.length < MINIMUM_POSTCODE_LENGTH -> {
                displayInputError(arrayListOf(card_postcode), postcode_error, string(R.string.activity_add_card_postcode_error), false)
                false
            }
            else -> {
                // toBuilder keeps the number, expiry and CVC already set by the other validators
                // and only replaces the zip.
                stripeCard = stripeCard.toBuilder()
                        .addressZip(card_postcode.text.toString())
                        .build()

                // Clears any earlier postcode error once the length check passes.
                displayInputError(arrayListOf(card_postcode), postcode_error, string(R.string.activity_add_card_postcode_error), true)

                true
            }
        }
    }

    /**
     * Error validating the credit card details
     */
    private fun genericError() {
        // The flag is cleared first so a later onResume will not restart the save.
        isSavingCard = false
        // Uses the same lock and isReady check as the request callbacks before the dialog and
        // snackbar are touched on the main thread.
        synchronized(this) {
            if (isReady()) {
                runOnUiThread {
                    // Dismiss pending dialog
                    progressDialog?.dismiss()

                    // Display error
                    queueSnackbar(snackbar, string(R.string.activity_add_card_error_saving_card), null, {}, 2, Snackbar.LENGTH_LONG, true)
                }
            }
        }
    }

    /**
     * Static
     */
    companion object {
        /**
         * Bundle keys used by onSaveInstanceState and onCreate to carry the token id and saving
         * flag across recreation.
         */
        private const val KEY_TOKEN_ID = "token_id"
        private const val KEY_IS_SAVING_CARD = "is_saving_card"

        // - ~ Validation ~
        private const val MINIMUM_POSTCODE_LENGTH = 4
    }

}

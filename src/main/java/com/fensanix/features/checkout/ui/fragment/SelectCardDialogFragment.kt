/*
 * Shows a bottom sheet of payment cards for the user to choose from. newInstance stores the card
 * list and a callback. onViewCreated restores the list after recreation and calls populateCards,
 * which builds one row per card and then asks setupGooglePay to add a Google Pay row once its
 * availability is reported. Tapping a row passes its card to cardSelected and dismisses the sheet.
 * The Google Pay entry is a fixed object that is stripped from cards and exists only as a tagged
 * view, so the list that gets saved never holds it. onActivityResult merges a card returned under
 * "saved_card" and redraws the rows.
 */
package com.fensanix.features.checkout.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fensanix.features.cards.api.PaymentMethodCard
import com.fensanix.features.cards.ui.activity.AddCardActivity
import com.fensanix.features.checkout.api.CardType
import com.fensanix.framework.util.asVisibility
import com.fensanix.framework.util.inflate
import com.fensanix.framework.util.isReady
import com.fensanix.puffin.R
import com.fensanix.puffin.di.PuffinConstants
import com.fensanix.puffin.util.GooglePayHelper
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SelectCardDialogFragment : BottomSheetDialogFragment() {
    companion object {

        fun newInstance(
            cards: ArrayList<PaymentMethodCard>,
            cardSelected: (PaymentMethodCard) -> Unit
        ): SelectCardDialogFragment {
            val fragment = SelectCardDialogFragment()
            // The callback is held only in memory, while onSaveInstanceState saves the cards and
            // not this.
            fragment.cardSelected = cardSelected
            fragment.cards = cards
            return fragment
        }

        /**
         * The request code that onActivityResult matches to a card added through AddCardActivity.
         */
        const val REQUEST_NEW_CARD = 1

        /**
         * Has brand CardType.GOOGLE, and populateCards removes every card of that brand from
         * cards, so this entry appears only as the tagged row that setupGooglePay adds.
         */
        val GOOGLE_PAY_CARD: PaymentMethodCard =
            object : PaymentMethodCard(
                "google-pay",
                "",
                CardType.GOOGLE,
                1,
                1,
                "",
                "stripe_google_pay"
            ) {
                // Adds the suffix " - test" to the Google Pay label whenever the stripe constant
                // contains "test_", and gives the plain label otherwise.
                override fun getDisplayString(context: Context): CharSequence {
                    return "${context.getString(R.string.googlepay_button_content_description)}${if (
                        PuffinConstants.stripe.contains("test_")
                    ) " - test" else ""}"
                }

                override val isExpired = false
            }
    }

    lateinit var cardSelected: (PaymentMethodCard) -> Unit
    private lateinit var cards: ArrayList<PaymentMethodCard>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_select_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // After recreation, the list saved in onSaveInstanceState replaces the one newInstance
        // set; on first creation savedInstanceState is null, so the newInstance list is kept.
        savedInstanceState?.apply {
            cards =
                getParcelableArrayList<PaymentMethodCard>("cards") as java.util.ArrayList<PaymentMethodCard>
        }
        populateCards()

        requireView().findViewById<Button>(R.id.add_card).setOnClickListener {
            val intent = Intent(it.context, AddCardActivity::class.java)
            // The literal 1 equals REQUEST_NEW_CARD.
            activity?.startActivityForResult(intent, 1)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Saves the current list, including cards merged by onActivityResult, under the same
        // "cards" key that onViewCreated reads.
        outState.putParcelableArrayList("cards", cards)
    }

    private fun populateCards() {
        // Google Pay is added separately once its availability is known
        cards.removeAll { it.brand == CardType.GOOGLE }


        // isReady is checked before posting and checked again when the block runs, since the
        // fragment can stop being ready between the two.
        if (isReady()) {
            activity!!.runOnUiThread {

                if (isReady()) {
                    // Clearing first lets the method rebuild the list, so a second call after a
                    // new card is saved does not duplicate rows.
                    requireView().findViewById<LinearLayout>(R.id.cards_container).removeAllViews()
                    val view = requireView()
                    cards.forEach { card ->
                        val cardView = (view as ViewGroup).inflate(R.layout.list_select_card)
                        cardView.apply {
                            findViewById<TextView>(R.id.card_details).apply {
                                text = card.getDisplayString(view.context)
                            }
                            findViewById<ImageView>(R.id.card_icon).apply {
                                setImageResource(card.brand.drawable)
                            }

                            findViewById<TextView>(R.id.status_bubble).apply {
                                // The status bubble is shown or hidden according to
                                // card.isExpired.
                                visibility = (card.isExpired).asVisibility()
                            }

                            view.findViewById<LinearLayout>(R.id.cards_container)
                                .addView(cardView)
                            // Each row captures its own card, so a tap reports exactly that card
                            // and then closes the sheet.
                            setOnClickListener {
                                cardSelected.invoke(card)
                                dismiss()
                            }
                        }
                    }
                    // The Google Pay row is requested only after the saved card rows exist, so it
                    // ends up last in the container.
                    setupGooglePay()
                }
            }
        }
    }

    /**
     * Used to check if google pay is available, if it is this will show the google pay option.
     * This happens AFTER the existing cards are inflated, so the user will see this once the call is completed.
     * If a google pay option is already in the list, it is replaced.
     */
    internal fun setupGooglePay() {
        // The availability answer arrives through a callback. Its work is posted to the UI thread
        // and checks isReady again, because the view may be gone by the time the answer comes.
        GooglePayHelper.isGooglePayAvailable(requireContext()) { isGooglePayAvailable ->
            if (isReady()) {
                activity!!.runOnUiThread {

                    if (isReady() && isGooglePayAvailable) {
                        requireView()!!.apply {
                            // Any row already tagged GOOGLE_PAY_CARD is removed first, so repeated
                            // calls leave at most one Google Pay row.
                            findViewById<LinearLayout>(R.id.cards_container).findViewWithTag<View>(
                                GOOGLE_PAY_CARD
                            )?.let {
                                findViewById<LinearLayout>(R.id.cards_container).removeView(
                                    it
                                )
                            }

                            val cardView = findViewById<LinearLayout>(R.id.cards_container)
                                .inflate(R.layout.list_select_card)
                            // This tag is what the lookup above finds on the next call.
                            cardView.tag = GOOGLE_PAY_CARD
                            cardView.apply {
                                findViewById<TextView>(R.id.card_details).text =
                                    GOOGLE_PAY_CARD.getDisplayString(this.context)
                                findViewById<ImageView>(R.id.card_icon).apply {
                                    setImageResource(GOOGLE_PAY_CARD.brand.drawable)
                                }

                                requireView().findViewById<LinearLayout>(R.id.cards_container)
                                    .addView(cardView)

                                setOnClickListener {
                                    cardSelected.invoke(GOOGLE_PAY_CARD)
                                    dismiss()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful REQUEST_NEW_CARD result that carries data is handled; every other
        // result goes straight to super.
        if (requestCode == REQUEST_NEW_CARD && resultCode == Activity.RESULT_OK && data != null) {
            data.extras?.let {
                it.getParcelable<PaymentMethodCard>("saved_card")?.let { savedCard ->
                    cards.removeAll { card -> card.id == savedCard.id }
                    cards.add(savedCard)

                    // Rebuilds every row from the updated list, and that rebuild requests the
                    // Google Pay row again.
                    populateCards()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}

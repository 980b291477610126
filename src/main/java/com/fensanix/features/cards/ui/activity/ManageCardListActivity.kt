/*
 * Shows the user's saved payment cards in a list and lets them choose a default card, delete a
 * card after confirming, or add one through AddCardActivity. The cards are fetched through
 * CardsApiHelper when the screen opens. Every network callback is gated on isReady() and does its
 * UI work inside runOnUiThread. The chosen default card id is kept in the default
 * SharedPreferences, while the adapter holds both the card list and that id. That is why each
 * change is followed by notifyDataSetChanged and viewDelegate.setState(), which keeps the recycler
 * or empty view in step with the item count.
 */
package com.fensanix.features.cards.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.fensanix.features.cards.api.PaymentMethodCard
import com.fensanix.features.cards.api.helpers.CardsApiHelper
import com.fensanix.features.cards.ui.adapter.CardListAdapter
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.ViewStateDelegate
import com.fensanix.framework.util.isReady
import com.fensanix.framework.util.SnackbarUtils.queueSnackbar
import com.fensanix.framework.view.CustomProgressDialog
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import com.fensanix.puffin.util.GooglePayHelper
import com.fensanix.puffin.util.PuffinTracker
import kotlinx.android.synthetic.main.activity_manage_cards.*
import javax.inject.Inject

class ManageCardListActivity : BaseActivity() {

    companion object {
        /**
         * Request code passed to startActivityForResult and matched again in onActivityResult to
         * recognise the add-card result.
         */
        const val ADD_CARD = 1

        /**
         * Extra key under which the added PaymentMethodCard is read from the result Intent.
         */
        const val KEY_SAVED_CARD = "saved_card"
        const val DEFAULT_CARD = "default_card"
    }

    @Inject lateinit var cardHelper: CardsApiHelper

    private val prefs: SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(this) }
    /**
     * Becomes true only after a successful fetch, so later loadCards calls do nothing; after a
     * failure it stays false, which lets the snackbar's retry fetch again.
     */
    private var cardsLoaded = false

    internal val viewDelegate: ViewStateDelegate by lazy { ViewStateDelegate(this) }
    internal var deletingIndicator: CustomProgressDialog? = null
    internal var adapter = CardListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before loadCards at the end of onCreate, because that call uses
        // cardHelper.
        puffinComponent().cardsComponent().inject(this)
        setContentView(R.layout.activity_manage_cards)
        displayUp = true

        // Restores the saved default card id before the first bind, so the right row is marked
        // from the start.
        adapter.defaultCard = prefs.getString(DEFAULT_CARD, "")!!
        // Saves the chosen id and rebinds every row, so the card that was default before loses its
        // marker.
        adapter.defaultCallback = {
            prefs.edit().putString(DEFAULT_CARD, it.id).apply()
            adapter.defaultCard = it.id
            adapter.notifyDataSetChanged()
        }
        // Only the positive button starts the deletion; cancel just closes the dialog.
        adapter.deleteCallback = {
            AlertDialog.Builder(this).setMessage(R.string.delete_dialog_message)
                    .setPositiveButton(R.string.delete_dialog_positive) { _, _ -> removeCard(it) }
                    .setNegativeButton(R.string.generic_cancel, null)
                    .show()
        }
        recycler.adapter = adapter
        recycler.layoutManager = LinearLayoutManager(this)

        // The normal and empty states are tied to the adapter's item count, so the items must be
        // updated before each setState() call.
        viewDelegate.addViewStateViewsWithQuery(ViewStateDelegate.STATE_NORMAL, arrayListOf(recycler)) { adapter.itemCount > 0 }
        viewDelegate.addViewStateViewsWithQuery(ViewStateDelegate.STATE_EMPTY, arrayListOf(empty_view)) { adapter.itemCount == 0 }
        // Loading has no query; loadCards sets this state directly.
        viewDelegate.addViewStateViewsWithQuery(ViewStateDelegate.STATE_LOADING, arrayListOf(progress_bar))

        add_card.setOnClickListener {
            startActivityForResult(Intent(it.context, AddCardActivity::class.java), ADD_CARD)
        }
        setupGooglePay()
        loadCards()
    }

    private fun setupGooglePay() {
        // The answer can arrive after the cards have loaded, so the list is rebound and its state
        // checked again.
        GooglePayHelper.isGooglePayAvailable(this) {
            adapter.hasGooglePay = it
            adapter.notifyDataSetChanged()
            viewDelegate.setState()
        }
    }

    internal fun removeCard(card: PaymentMethodCard) {
        // The progress dialog is created on the first deletion and reused for every later one.
        deletingIndicator = deletingIndicator ?: CustomProgressDialog(this, getString(R.string.activity_basket_dialog_deleting_card))
        deletingIndicator?.show()
        cardHelper.deletePaymentMethod(link = card.href, retrieved = {
            // Only touch the UI while the activity is still usable
            synchronized(this) {
                if (isReady()) {
                    runOnUiThread {
                        PuffinTracker.paymentMethodDeleted()
                        deletingIndicator?.dismiss()
                        queueSnackbar(snackbar, getString(R.string.activity_basket_success_deleting_card), 1)
                        // The card is removed from the list only after the server confirms the
                        // deletion.
                        adapter.items.remove(card)
                        adapter.notifyDataSetChanged()
                        viewDelegate.setState()
                    }
                }
            }
        }, retrieveError = { error, _ ->
            synchronized(this) {
                if (isReady()) {
                    runOnUiThread {
                        deletingIndicator?.dismiss()
                        // Retry calls removeCard again with the same card, which shows the
                        // progress dialog again.
                        queueSnackbar(snackbar, error?.error ?: getString(R.string.generic_unknown_error), getString(R.string.generic_retry), { removeCard(card) }, 2)
                    }
                }
            }
        }, networkError = {
            synchronized(this) {
                if (isReady()) {
                    runOnUiThread {
                        deletingIndicator?.dismiss()
                        queueSnackbar(snackbar, getString(R.string.generic_network_error), getString(R.string.generic_retry), { removeCard(card) }, 2)
                    }
                }
            }
        })
    }

    internal fun loadCards() {
        if (!cardsLoaded) {
            // The loading state is set only when no successful fetch has happened yet.
            viewDelegate.state = ViewStateDelegate.STATE_LOADING
            cardHelper.getPaymentMethods(retrieved = {
                synchronized(this) {
                    if (isReady()) {
                        runOnUiThread {
                            cardsLoaded = true
                            // A response without embeds gives an empty list, so the empty view is
                            // shown.
                            adapter.items = it.embeds?.paymentMethods ?: ArrayList()
                            viewDelegate.setState()
                        }
                    }
                }
            }, retrieveError = { error, _ ->
                synchronized(this) {
                    if (isReady()) {
                        runOnUiThread {
                            queueSnackbar(snackbar, error?.error ?: getString(R.string.generic_unknown_error), getString(R.string.generic_retry), { loadCards() }, 2)
                        }
                    }
                }
            }, networkError = {
                synchronized(this) {
                    if (isReady()) {
                        runOnUiThread {
                            queueSnackbar(snackbar, getString(R.string.generic_network_error), getString(R.string.generic_retry), { loadCards() }, 2)
                        }
                    }
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ADD_CARD && resultCode == Activity.RESULT_OK) {
            val card = data?.getParcelableExtra<PaymentMethodCard>(KEY_SAVED_CARD)

            if (card != null) {
                // The first card added to an empty list becomes the default, unless the current
                // default is "google-pay". For example, with no cards and "google-pay" as default,
                // the new card is only added.
                if (adapter.itemCount == 0 && adapter.defaultCard != "google-pay") {
                    // Goes through the same callback as a user tap, so the id is also saved to
                    // preferences.
                    adapter.defaultCallback(card)
                }
                adapter.items.add(card)
                adapter.notifyDataSetChanged()
                viewDelegate.setState()
            }
        } else {
            // Any other request or a cancelled result is handed to the base class.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view-state delegate once the activity is torn down.
        viewDelegate.disconnect()
    }
}

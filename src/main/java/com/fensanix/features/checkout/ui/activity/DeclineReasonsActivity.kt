/*
 * Activity that shows a decline code and the matching reason text, both taken from the starting
 * intent. getIntent puts the two extras. onCreate injects through the checkout component, sets the
 * layout and fills both views. onResume reports the page to PuffinTracker each time the screen
 * returns.
 */
package com.fensanix.features.checkout.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import com.fensanix.puffin.util.PuffinTracker

/**
 * Why a card can be declined. The decline code, when there is one, is shown at the top; the
 * reasons differ slightly when the card was being saved rather than paid with.
 */
class DeclineReasonsActivity : BaseActivity() {

    companion object {
        const val EXTRA_DECLINE_CODE = "extra.decline_code"
        const val EXTRA_FROM_CARD_SAVE = "extra.from_card_save"

        @JvmStatic
        fun getIntent(context: Context, declineCode: String, fromCardSave: Boolean): Intent =
            Intent(context, DeclineReasonsActivity::class.java)
                .putExtra(EXTRA_DECLINE_CODE, declineCode)
                .putExtra(EXTRA_FROM_CARD_SAVE, fromCardSave)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        puffinComponent().checkoutComponent().inject(this)
        setContentView(R.layout.activity_decline_reasons)
        displayUp = true

        // A missing extra becomes empty. The text is still formatted, but the next line hides it.
        val code = intent.getStringExtra(EXTRA_DECLINE_CODE) ?: ""
        val codeText = findViewById<TextView>(R.id.decline_code)
        codeText.text = getString(R.string.decline_reasons_code, code)
        codeText.visibility = if (code.isEmpty()) View.GONE else View.VISIBLE

        // Without the flag, or when it is false, the payment reasons are shown.
        findViewById<TextView>(R.id.decline_reasons).setText(
            if (intent.getBooleanExtra(EXTRA_FROM_CARD_SAVE, false)) R.string.decline_reasons_card_save
            else R.string.decline_reasons_payment
        )
    }

    override fun onResume() {
        super.onResume()
        PuffinTracker.currentPage(this)
    }
}

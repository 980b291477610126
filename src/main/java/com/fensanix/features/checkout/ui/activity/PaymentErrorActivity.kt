package com.fensanix.features.checkout.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import com.fensanix.puffin.util.PuffinTracker

/**
 * Shown when a payment could not be completed. The user can go to their tickets, where a ticket
 * appears if the payment went through after all, or close the screen.
 */
class PaymentErrorActivity : BaseActivity() {

    companion object {
        const val EXTRA_ERROR = "extra.error"

        @JvmStatic
        fun newIntent(context: Context, error: String): Intent =
            Intent(context, PaymentErrorActivity::class.java).putExtra(EXTRA_ERROR, error)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        puffinComponent().checkoutComponent().inject(this)
        setContentView(R.layout.activity_payment_error)
        displayUp = true

        findViewById<Button>(R.id.view_tickets).setOnClickListener {
            startActivity(puffinComponent().ticketsUiModule().createTicketingIntent(this))
            finish()
        }
        findViewById<Button>(R.id.close).setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        PuffinTracker.currentPage(this)
    }
}

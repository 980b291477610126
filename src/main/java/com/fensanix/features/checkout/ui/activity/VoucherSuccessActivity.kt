/*
 * Shows the confirmation screen after a voucher purchase. newIntent packs the voucher as a
 * Parcelable extra, onCreate reads it back, and populateUi fills in the code and wires three
 * buttons. If the voucher extra is absent, the activity finishes before any view is filled. The
 * gift list and ticket list buttons open another screen with FLAG_ACTIVITY_CLEAR_TOP and then
 * finish this one, while share opens a chooser with the code as plain text.
 */
package com.fensanix.features.checkout.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.Button
import android.widget.TextView
import com.fensanix.features.vouchers.api.Voucher
import com.fensanix.features.vouchers.ui.activity.VoucherListActivity
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import com.fensanix.puffin.util.PuffinTracker

class VoucherSuccessActivity : BaseActivity() {
    companion object {
        const val EXTRA_VOUCHER = "extra.voucher"

        @JvmStatic
        fun newIntent(context: Context, voucher: Voucher): Intent {
            val intent = Intent(context, VoucherSuccessActivity::class.java)
            // The cast selects the Parcelable overload of putExtra, so onCreate can read the
            // voucher back from the extras bundle.
            intent.putExtra(EXTRA_VOUCHER, voucher as Parcelable)
            return intent
        }
    }

    /**
     * Assigned only in onCreate, and populateUi and every click listener read it, so they must not
     * run before the assignment.
     */
    private lateinit var voucher: Voucher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voucher_success)

        intent.extras?.let {
            // finish() returns Unit, so the elvis both ends the activity and returns from
            // onCreate, which skips populateUi when no voucher was passed.
            voucher = (it.get(EXTRA_VOUCHER) as Voucher?) ?: return finish()
            populateUi()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, not only on creation, so coming back to this screen is counted
        // again.
        PuffinTracker.currentPage(this)
    }

    private fun populateUi() {
        // The success text and title change only when the voucher has a recipient; a recipient
        // with no email gets an empty string in the message.
        voucher.recipient?.let {
            findViewById<TextView>(R.id.success_text).text =
                getString(R.string.voucher_purchase_success, it.email ?: "")
            title = getString(R.string.title_activity_voucher_sent_success)
        }
        findViewById<TextView>(R.id.code).text = voucher.code
        findViewById<Button>(R.id.gift_list).setOnClickListener {
            val intent = Intent(applicationContext, VoucherListActivity::class.java)
            // CLEAR_TOP reuses a VoucherListActivity already in the back stack and removes the
            // activities above it; finish() also drops this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            startActivity(intent)
            finish()
        }

        findViewById<Button>(R.id.share_ticket).setOnClickListener {
            PuffinTracker.tappedShareVoucher(this)
            startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, voucher.code)
            }, "Share via"))
        }

        findViewById<Button>(R.id.ticket_list).setOnClickListener {
            // The ticketing intent comes from the DI component's tickets UI module, not from a
            // direct class reference.
            val intent = puffinComponent().ticketsUiModule().createTicketingIntent(it.context)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        }
    }
}

/*
 * Hosts a VoucherGiftFragment for one ticket, whose id must arrive as the EXTRA_TICKET_ID string
 * extra; without it the activity closes immediately. The fragment is added only on first creation,
 * and the page is reported to PuffinTracker on every resume.
 */
package com.fensanix.features.vouchers.ui.activity

import android.os.Bundle
import com.fensanix.features.vouchers.ui.fragment.VoucherGiftFragment
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.puffin.R
import com.fensanix.puffin.util.PuffinTracker

class VoucherGiftActivity : BaseActivity() {

    companion object {
        const val EXTRA_TICKET_ID = "extra.ticket_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragment_holder)
        displayUp = true

        if (savedInstanceState == null) {
            // Missing extras and a missing key both lead to finish().
            if (intent.extras != null && intent.extras!!.containsKey(EXTRA_TICKET_ID)) {
                supportFragmentManager.beginTransaction()
                        .replace(R.id.fragment_holder,
                                VoucherGiftFragment.newInstance(intent.extras!!.getString(EXTRA_TICKET_ID)!!))
                        .commit()
            } else {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        PuffinTracker.currentPage(this)
    }
}

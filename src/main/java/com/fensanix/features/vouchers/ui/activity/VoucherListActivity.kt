/*
 * Shows VoucherListFragment in the shared fragment holder layout with an up button, adding it only
 * on first creation so a recreated activity keeps the restored fragment. Each resume reports the
 * page to PuffinTracker.
 */
package com.fensanix.features.vouchers.ui.activity

import android.os.Bundle
import android.view.MenuItem
import com.fensanix.features.vouchers.ui.fragment.VoucherListFragment
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.puffin.R
import com.fensanix.puffin.util.PuffinTracker

class VoucherListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragment_holder)
        displayUp = true

        // A non-null savedInstanceState means the fragment manager has already restored the
        // fragment, and replacing it again would reset its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_holder,
                            VoucherListFragment())
                    .commit()
        }
    }

    override fun onResume() {
        super.onResume()
        PuffinTracker.currentPage(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item?.itemId) {
        }
        return super.onOptionsItemSelected(item)
    }
}

/*
 * Opens the voucher redeem screen with a prefilled code, first sending logged-out users to
 * LoginActivity. The code comes from the EXTRA_CODE extra or, when the intent carries data such as
 * a deep link, from that URI's last path segment, which takes priority. The chosen code is passed
 * to VoucherRedeemFragment once, on first creation.
 */
package com.fensanix.features.vouchers.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.fensanix.api.repository.UserRepository
import com.fensanix.features.login.ui.activity.LoginActivity
import com.fensanix.features.vouchers.ui.fragment.VoucherRedeemFragment
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import com.fensanix.puffin.util.PuffinTracker
import javax.inject.Inject

class VoucherRedeemActivity : BaseActivity() {

    @Inject
    internal lateinit var userRepository: UserRepository

    /**
     * Supplies userRepository through the vouchers component, and it must have run before onCreate
     * reads isLoggedIn.
     */
    override val injector: (Context) -> Unit = { this@VoucherRedeemActivity.puffinComponent()
            .vouchersComponent()
            .inject(this@VoucherRedeemActivity) }

    companion object {
        const val EXTRA_CODE = "extra_voucher_code"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragment_holder)
        displayUp = true

        // Finishing and returning here means no fragment is attached for a logged-out user; the
        // login screen opens in a new task with a notice text.
        if (!userRepository.isLoggedIn) {
            val intentLogin = Intent(this, LoginActivity::class.java)
            intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intentLogin.putExtra("EXTRA_NOTICE_TEXT", getString(R.string.voucher_redeem_require_login))
            startActivity(intentLogin)
            finish()
            return
        }

        if (savedInstanceState == null) {
            // Falls back to an empty string when the extra is absent.
            var code = if (intent.hasExtra(EXTRA_CODE)) intent.getStringExtra(EXTRA_CODE) else ""

            // check if there was some sort of code in the data
            intent.data?.let {
                PuffinTracker.voucherRedeemFromDeepLink(this)
                val lastSegment = it.lastPathSegment ?: ""
                // Only a last segment of exactly 14 characters is kept. For example, a path ending
                // in a 10-character segment yields "", which also discards any EXTRA_CODE value.
                code = if (lastSegment.length == 14) {
                    lastSegment
                } else {
                    ""
                }
            }

            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_holder,
                            VoucherRedeemFragment.newInstance(code))
                    .commit()
        }
    }

    override fun onResume() {
        super.onResume()
        PuffinTracker.currentPage(this)
    }
}

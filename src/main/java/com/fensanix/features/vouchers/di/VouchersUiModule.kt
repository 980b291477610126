/*
 * Builds the voucher rows for the settings item list and an Intent for reaching the redeem screen,
 * both gated on userRepository.isLoggedIn. The login state is read each time a method runs, so the
 * results follow the current session rather than the state at construction.
 */
package com.fensanix.features.vouchers.di

import android.content.Context
import android.content.Intent
import android.view.View
import com.fensanix.api.model.AboutItem
import com.fensanix.api.repository.UserRepository
import com.fensanix.features.login.ui.activity.LoginActivity
import com.fensanix.features.vouchers.ui.activity.VoucherListActivity
import com.fensanix.features.vouchers.ui.activity.VoucherRedeemActivity
import com.fensanix.framework.di.UiModule
import com.fensanix.puffin.R
import com.fensanix.puffin.util.PuffinTracker
import javax.inject.Inject

class VouchersUiModule @Inject constructor(
        val context: Context,
        val userRepository: UserRepository): UiModule(context) {

    /**
     * Rows are added in a fixed order: the voucher list row only when logged in, then the redeem
     * row always, so a logged-out user gets a one-element list.
     */
    override fun aboutItem(): List<AboutItem> {
        return ArrayList<AboutItem>().apply {

            if (userRepository.isLoggedIn) {
                AboutItem(itemType = AboutItem.AboutItemType.Item,
                        title = context.getString(R.string.setting_title_vouchers),
                        listener = View.OnClickListener { view ->
                            view!!.context.startActivity(
                                    Intent(view.context, VoucherListActivity::class.java).apply {
                                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    }
                            )

                        }).run { add(this) }
            }

            // The redeem row is offered even when logged out, because VoucherRedeemActivity checks
            // login itself and sends such users to LoginActivity.
            AboutItem(itemType = AboutItem.AboutItemType.Item,
                    title = context.getString(R.string.setting_title_redeem_voucher),
                    listener = View.OnClickListener { view->
                        view!!.context.startActivity(
                                Intent(view.context, VoucherRedeemActivity::class.java)
                        )
                    }).run { add(this) }
        }
    }

    fun createRedeemVoucherIntent(context: Context): Intent {
        return Intent(context, VoucherRedeemActivity::class.java)
                .apply {
                    // Logged in: the tap is tracked and the intent keeps its redeem target. Logged
                    // out: nothing is tracked, setClass retargets the same intent to
                    // LoginActivity, and the redeem class name and a notice text travel as extras.
                    if (userRepository.isLoggedIn) {
                        PuffinTracker.tappedRedeemVoucher(context)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    } else {
                        // login required
                        setClass(context, LoginActivity::class.java)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        putExtra("EXTRA_FORWARD_INTENT_CLASS", VoucherRedeemActivity::class.java.name)
                        putExtra("EXTRA_NOTICE_TEXT", context.getString(R.string.voucher_redeem_require_login))
                    }
                }
    }

}

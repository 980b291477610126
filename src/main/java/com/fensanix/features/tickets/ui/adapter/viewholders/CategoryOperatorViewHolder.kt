/*
 * Shows one operator in a list row and wires the row's two buttons. The logo loads into a banner
 * while a spinner shows, and a load callback decides which of the two stays visible. The details
 * button opens an operator-details screen, and the redeem button opens voucher redemption. Both
 * screens are built from the dependency component reached through the view's context. Each call to
 * bind resets the images and replaces the listeners, so a recycled holder reflects only the latest
 * operator.
 */
package com.fensanix.features.tickets.ui.adapter.viewholders

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.api.Operator
import com.fensanix.framework.util.setVisible
import com.fensanix.moose.di.MooseConstants
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class CategoryOperatorViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val banner = itemView.findViewById<ImageView>(R.id.operator_banner)
    private val progress = itemView.findViewById<ProgressBar>(R.id.progress)
    private val details = itemView.findViewById<Button>(R.id.operator_details)
    private val redeem = itemView.findViewById<Button>(R.id.redeem_code)

    fun bind(operator: Operator, forwardTitle:String = "") {
        // Cancels any logo load still pending on this recycled view, so an earlier operator's
        // image cannot land in the banner after rebinding.
        Picasso.with(itemView.context).cancelRequest(banner)
        progress.setVisible(true)
        // INVISIBLE keeps the banner's layout space while the spinner shows, until the load
        // callback settles its final visibility.
        banner.visibility = View.INVISIBLE
        // An empty logo URL skips loading entirely, and both spinner and banner end up hidden.
        if (operator.logo.isNotEmpty()) {
            Picasso.with(itemView.context).load(operator.logo).into(banner,
                    object : Callback {
                        override fun onSuccess() {
                            progress.setVisible(false)
                            banner.setVisible(true)
                        }

                        override fun onError() {
                            progress.setVisible(false)
                            banner.setVisible(false)
                        }
                    })
        } else {
            progress.setVisible(false)
            banner.setVisible(false)
        }
        details.setOnClickListener {
            val operatorDetailsIntent = it.context.puffinComponent().ticketsUiModule().createOperatorDetailsIntent(it.context, operator)

            // The title extra is added only when the operator-names flag is on and a non-blank
            // title was passed, so the default empty title leaves the intent unchanged.
            if(MooseConstants.operatorNamesEnabled && forwardTitle.isNotBlank()){
                operatorDetailsIntent.putExtra("title", forwardTitle)
            }

            it.context.startActivity(operatorDetailsIntent)
        }
        redeem.setOnClickListener {
            it.context.startActivity(it.context.puffinComponent().vouchersUiModule().createRedeemVoucherIntent(it.context))
        }
    }
}

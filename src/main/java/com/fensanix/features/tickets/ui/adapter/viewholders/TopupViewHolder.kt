/*
 * Fills one reusable list row from a Topup: title, description and price button, plus optional
 * operator, quantity, schedule, coverage, passenger-class and verification sections, each shown or
 * hidden from the Topup's fields. The constructor looks every view up once, and bind rewrites them
 * for whichever Topup the row now shows. Tapping the row opens the top-up details screen through
 * the tickets UI module from the component graph, after a confirmation dialog when verification is
 * required. The class and its view fields are open and protected so a subclass can reuse the
 * lookups and override bind.
 */
package com.fensanix.features.tickets.ui.adapter.viewholders

import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.features.tickets.api.Topup
import com.fensanix.framework.util.asColourInt
import com.fensanix.framework.util.dateTimePairToDateRange
import com.fensanix.framework.util.dateTimePairToDateTimeRange
import com.fensanix.framework.util.isStartOfDay
import com.fensanix.framework.util.isVisible
import com.fensanix.framework.util.resolveColor
import com.fensanix.framework.util.resolveDrawable
import com.fensanix.framework.util.setVisible
import com.fensanix.framework.util.string
import com.fensanix.moose.di.MooseConstants
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import com.fensanix.puffin.util.PricingHelper
import java.util.Locale

open class TopupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    protected val title = itemView.findViewById<TextView>(R.id.title)
    protected val buy_again: TextView = itemView.findViewById(R.id.buy_again_text)
    protected val purchase_button: Button = itemView.findViewById(R.id.purchase_button)

    protected val operator_indicator: ImageView = itemView.findViewById(R.id.operator_indicator)
    protected val operator_name: TextView = itemView.findViewById(R.id.operator_name)
    protected val operator_group: Group = itemView.findViewById(R.id.operator_group)

    protected val coverage_indicator: ImageView = itemView.findViewById(R.id.coverage_indicator)
    protected val coverage_name: TextView = itemView.findViewById(R.id.coverage_name)
    protected val coverage_group: Group = itemView.findViewById(R.id.coverage_group)

    protected val class_name: TextView = itemView.findViewById(R.id.class_name)
    protected val class_group: Group = itemView.findViewById(R.id.class_group)
    protected val class_indicator: ImageView = itemView.findViewById(R.id.class_indicator)

    protected val quantity: TextView = itemView.findViewById(R.id.quantity)
    protected val quantity_group: Group = itemView.findViewById(R.id.quantity_group)

    protected val schedule: TextView = itemView.findViewById(R.id.schedule)
    protected val schedule_group: Group = itemView.findViewById(R.id.schedule_group)

    protected val expiry: TextView = itemView.findViewById(R.id.expiry)
    protected val expiry_group: Group = itemView.findViewById(R.id.expiry_group)

    protected val description: TextView = itemView.findViewById(R.id.description)
    protected val description_group: Group = itemView.findViewById(R.id.description_group)

    protected val verification: ConstraintLayout = itemView.findViewById(R.id.verification_group)
    protected val verification_requirement_text: TextView = itemView.findViewById(R.id.verification_requirement_text)

    /**
     * Holders are recycled, so each optional group is hidden first and shown again only when its
     * data is present; otherwise a previous row's section would stay visible.
     */
    open fun bind(topup: Topup, isFavourite: Boolean = false, fromGift: Boolean = false, showCoverage: Boolean = true) {
        operator_group.setVisible(false)
        // The operator name appears only when the row is a favourite and operator names are
        // enabled in MooseConstants.
        if (isFavourite && MooseConstants.operatorNamesEnabled) {
            operator_name.text = topup.embeds.operator.name
            operator_group.setVisible(true)
        }

        title.text = topup.title
        description.text = topup.description
        description_group.setVisible(true)
        buy_again.setVisible(isFavourite)

        // Locale.US pins the number formatting of the price, so the device locale does not change
        // how it looks on the button.
        val toDisplay = String.format(
            Locale.US,
            itemView.string(R.string.topup_pricing),
            PricingHelper.penceToPounds(topup.price)
        )
        purchase_button.text = toDisplay

        // The panel shows whenever any requirement exists, but only the first requirement's
        // summary is displayed.
        verification.setVisible(topup.verificationRequirements.isNotEmpty())
        topup.verificationRequirements.getOrNull(0)?.let {
            verification_requirement_text.text = it.summaryStr
        }

        quantity_group.setVisible(false)
        // A single-item top-up shows no quantity line; 2 or more shows the formatted count.
        if (topup.quantity > 1) {
            quantity_group.setVisible(true)
            quantity.text = itemView.context.getString(R.string.topup_quantity, topup.quantity)
        }

        schedule_group.setVisible(false)
        // Explicit start and end dates take priority over the embedded schedule. If both fall at
        // start of day, only the dates are shown, otherwise the times too. If only one of the two
        // dates is set, the embedded schedule description is used instead.
        if (topup.startDate != null && topup.endDate != null) {
            schedule_group.setVisible(true)
            schedule.text =
                "Valid ${
                    if (topup.startDate!!.isStartOfDay() && topup.endDate!!.isStartOfDay()) {
                        (topup.startDate to topup.endDate).dateTimePairToDateRange()
                    } else {
                        (topup.startDate to topup.endDate).dateTimePairToDateTimeRange()
                    }
                }"
        } else if (topup.embeds.schedule != null) {
            schedule_group.setVisible(true)
            schedule.text = topup.embeds.schedule!!.description
        }

        // This holder never shows expiry.
        expiry_group.setVisible(false)

        coverage_group.setVisible(showCoverage)
        if (showCoverage) {
            coverage_name.text = topup.embeds.coverage.name

            // The coverage's own background colour is used when present, otherwise the theme's
            // accent_primary. It tints only the layer with id colour inside the layered indicator
            // drawable.
            val color = topup.embeds.coverage.colors.background?.asColourInt()
                ?: R.attr.accent_primary.resolveColor(itemView.context)
            val indicator = R.drawable.indicator_ticket_coverage.resolveDrawable(itemView.context) as LayerDrawable

            val operatorDrawable = indicator.findDrawableByLayerId(R.id.colour)
            operatorDrawable.setTint(color)

            coverage_indicator.setImageDrawable(indicator)
        }

        // Passengers are summed across classes, e.g. 1 adult plus 2 children gives 3 and the group
        // icon; 1 or an empty class list gives the single icon.
        val passengers = topup.embeds.classes.fold(0) { acc, ticketClass -> acc + ticketClass.quantity }
        class_indicator.setImageResource(
            if (passengers > 1) R.drawable.indicator_ticket_group else R.drawable.indicator_ticket_single
        )
        // This produces labels such as "1 x Adult, 2 x Child", using joinToString's default ", "
        // separator.
        class_name.text = topup.embeds.classes.joinToString(transform = { ticketClass -> "${ticketClass.quantity} x ${ticketClass.name}" })
        class_group.setVisible(true)

        // Visibility is read at tap time. Visible means the requirement list was non-empty, so
        // index 0 exists. Continue proceeds to the basket, and Cancel just closes the dialog.
        itemView.setOnClickListener {
            if (verification.isVisible) {
                AlertDialog.Builder(itemView.context)
                    .setTitle(topup.title)
                    .setMessage(topup.verificationRequirements[0].summaryStr)
                    .setPositiveButton(R.string.verification_topup_dialog_continue) { _, _ ->
                        startBasketActivity(topup, fromGift)
                    }
                    .setNegativeButton(R.string.generic_cancel, null)
                    .show()
            } else {
                startBasketActivity(topup, fromGift)
            }
        }
    }

    /**
     * Builds the details intent with the gift flag passed through, and starts it from the row's
     * context.
     */
    fun startBasketActivity(topup: Topup, fromGift: Boolean) {
        itemView.context.puffinComponent().ticketsUiModule()
            .createTopupDetailsIntent(itemView.context, topup, fromGift)
            .also { itemView.context.startActivity(it) }
    }
}

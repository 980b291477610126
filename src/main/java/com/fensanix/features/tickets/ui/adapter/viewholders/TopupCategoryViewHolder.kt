/*
 * Binds one top-up category to a list row: its title and description, its colours, an optional
 * tinted ticket-logo slice, an optional image logo, and a click that opens the top-ups screen.
 * Each bind hides the optional views before showing them again. That way a recycled row does not
 * keep views that were visible for an earlier category. The colours come from the category when it
 * supplies them and from theme attributes otherwise. The chosen foreground colour then tints the
 * title, the description and the chevron.
 */
package com.fensanix.features.tickets.ui.adapter.viewholders

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fensanix.features.tickets.api.TopupCategory
import com.fensanix.framework.util.asColorStateList
import com.fensanix.framework.util.getDrawable
import com.fensanix.framework.util.resolveColor
import com.fensanix.framework.util.resolveDrawable
import com.fensanix.framework.util.resolveInt
import com.fensanix.framework.util.resolveRes
import com.fensanix.framework.util.setVisible
import com.fensanix.puffin.R
import com.fensanix.puffin.di.PuffinConstants
import com.fensanix.puffin.di.puffinComponent
import com.fensanix.puffin.util.PuffinTracker
import com.squareup.picasso.Picasso

open class TopupCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val title = itemView.findViewById<TextView>(R.id.topup_category_name)
    private val description = itemView.findViewById<TextView>(R.id.topup_category_description)
    private val categoryLogo = itemView.findViewById<ImageView>(R.id.topup_category_logo)
    private val ticketLogo = itemView.findViewById<ImageView>(R.id.ticket_logo)
    private val slice = itemView.findViewById<ImageView>(R.id.slice)
    private val arrow = itemView.findViewById<ImageView>(R.id.topup_category_arrow)
    private val background = itemView.findViewById<View>(R.id.background)

    /**
     * fromGift is not used while binding; it is only passed on to createTopupsIntent when the row
     * is tapped.
     */
    open fun bind(category: TopupCategory, root: Boolean = false, fromGift: Boolean = false) {
        title.text = category.title
        description.text = category.description

        val showLogo = PuffinConstants.topupCategorySliceTicketLogoEnabled
        ticketLogo.setVisible(false)
        slice.setVisible(false)
        if (showLogo) {
            // The tint uses the category's secondary background when it is non-null and falls back
            // to the theme's accent_primary otherwise. Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            val ballogoColor2 = category.colors.secondaryBackground?.let {
                Color.parseColor(it)
            } ?: resolveColor(R.attr.accent_primary, itemView.context)

            ticketLogo.setImageDrawable(getDrawable(itemView.context, R.drawable.ic_nav_tickets, ballogoColor2))
            slice.setImageDrawable(getDrawable(itemView.context, R.drawable.slice, ballogoColor2))
            ticketLogo.setVisible(true)
            slice.setVisible(true)
        }

        val fontColor: Int
        // With category colours, the theme's base1 drawable is tinted with the category
        // background. Without them, the drawable is left untinted and the theme's text colour is
        // used.
        if (category.colors.isNotEmpty()) {
            val backgroundColor = Color.parseColor(category.colors.background)
            val cs = backgroundColor.asColorStateList(true)
            // The !! makes a missing base1 drawable throw here instead of leaving the background
            // unset.
            val shape = resolveDrawable(resolveRes(R.attr.base1, itemView.context), itemView.context)!!
            shape.setTintList(cs)
            background.setBackground(shape)
            fontColor = Color.parseColor(category.colors.foreground)
        } else {
            background.setBackground(resolveDrawable(resolveRes(R.attr.base1, itemView.context), itemView.context))
            fontColor = resolveInt(R.attr.text_base1_primary, itemView.context)
        }

        title.setTextColor(fontColor)
        description.setTextColor(fontColor)
        arrow.setImageDrawable(getDrawable(itemView.context, R.drawable.ic_chevron_right, fontColor))

        title.setVisible(true)
        categoryLogo.setVisible(false)
        // A category logo, when present, replaces the text title
        category.getLogo()?.let {
            // Picasso loads the image asynchronously. The title becomes the content description,
            // so the row keeps its accessible text even though the title view is hidden.
            Picasso.with(itemView.context).load(it).into(categoryLogo)
            categoryLogo.contentDescription = category.title
            title.setVisible(false)
            categoryLogo.setVisible(true)
        }

        // Each bind replaces this listener, so a tap always uses the current category's href and
        // fromGift.
        itemView.setOnClickListener { view ->
            PuffinTracker.viewedTicketList(view.context, category)

            view.context.puffinComponent().ticketsUiModule().run {
                val intent = createTopupsIntent(view.context, category.href, fromGift)
                view.context.startActivity(intent)
            }
        }
    }
}

/*
 * Builds the home-screen widget that summarises the signed-in user's tickets, and refreshes it
 * when the launcher asks. onUpdate and onAppWidgetOptionsChanged both go through setupWidget,
 * which pushes the RemoteViews built by createTicketWidgetRemoteViews. That builder reads
 * per-widget settings (wide flag, theme, opacity) from TicketWidgetPreferences and loads and sorts
 * the stored tickets. It then lets getWidgetType choose one of the Type cases, which drives text,
 * visibility and the click target. The preferences are keyed by widget id:
 * onAppWidgetOptionsChanged writes the wide flag before rebuilding, and onDeleted removes the
 * entries of removed widgets.
 */
package com.fensanix.puffin.ui.widget.tickets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import com.fensanix.features.tickets.api.TicketStatus
import com.fensanix.features.tickets.api.UserTicket
import com.fensanix.features.tickets.legacy.MyTicketListUtils
import com.fensanix.framework.util.alpha
import com.fensanix.framework.util.dimen
import com.fensanix.framework.util.dip
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import com.fensanix.puffin.util.PromptsPreferences
import com.fensanix.puffin.util.TicketsDatabase
import com.fensanix.puffin.util.UserTicketComparator
import com.fensanix.user.di.userComponent

class TicketWidgetProvider : AppWidgetProvider() {

    companion object {
        @JvmStatic
        fun createTicketWidgetRemoteViews(context: Context, widgetId: Int): RemoteViews {

            // Every per-widget setting below is looked up by widgetId, so a widget that was never
            // stored gets whatever defaults TicketWidgetPreferences returns.
            val widgetPrefs = TicketWidgetPreferences(context)

            val isWideLayout = widgetPrefs.isWideLayout(widgetId)

            val theme = widgetPrefs.getTheme(widgetId)

            val r = when(isWideLayout) {
                true -> RemoteViews(context.packageName, R.layout.widget_ticket_normal)
                false -> RemoteViews(context.packageName, R.layout.widget_ticket_normal)
            }

            // Sorting first matters because the single-ticket branch shows tickets.firstOrNull(),
            // so the comparator decides which ticket is named and opened.
            val tickets = TicketsDatabase.getInstance(context).getTickets()
                .sortedWith(UserTicketComparator())
            val type = getWidgetType(context, tickets)

            // Each call builds a fresh RemoteViews, so these two views are hidden up front; only
            // the NONE branch turns them back on.
            r.setViewVisibility(R.id.empty_view, View.GONE)
            r.setViewVisibility(R.id.buy_button, View.GONE)

            when (type) {

                // Covers being logged out, having no tickets, or having tickets that are neither
                // ACTIVE nor INACTIVE.
                Type.NONE -> {
                    // when no tickets, widget triggers to Tickets screen
                    val myTicketsIntent = getPendingIntentForMyTickets(context, widgetId)
                    r.setOnClickPendingIntent(R.id.widget_background, myTicketsIntent)
                    val buyATicket = context.getString(R.string.widget_buy_a_ticket)
                    val buyATicketSpannable = SpannableString(buyATicket)
                    // Flag 0 applies the bold span to the whole string, from index 0 to its
                    // length.
                    buyATicketSpannable.setSpan(StyleSpan(Typeface.BOLD), 0, buyATicket.length, 0)
                    r.setTextViewText(R.id.empty_view, buyATicketSpannable)
                    r.setViewVisibility(R.id.empty_view, View.VISIBLE)
                    r.setViewVisibility(R.id.buy_button, View.VISIBLE)
                    r.setViewVisibility(R.id.ticket_name, View.GONE)
                    r.setViewVisibility(R.id.multiple_tickets, View.GONE)
                    r.setViewVisibility(R.id.ticket_indicator, View.GONE)
                }

                // The indicator is shown only for MULTIPLE_ACTIVE, so it marks that at least one
                // ticket is usable now.
                Type.MULTIPLE_ACTIVE, Type.MULTIPLE_INACTIVE -> {
                    // multiple tickets trigger to Tickets screen
                    val myTicketsIntent = getPendingIntentForMyTickets(context, widgetId)
                    r.setOnClickPendingIntent(R.id.widget_background, myTicketsIntent)
                    val multipleTickets = context.getString(R.string.multiple_tickets)
                    val multipleTicketSpannable = SpannableString(multipleTickets)
                    multipleTicketSpannable.setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        multipleTickets.length,
                        0
                    )
                    r.setTextViewText(R.id.multiple_tickets, multipleTicketSpannable)
                    r.setViewVisibility(R.id.multiple_tickets, View.VISIBLE)
                    r.setViewVisibility(R.id.ticket_name, View.GONE)
                    if (type == Type.MULTIPLE_ACTIVE) {
                        r.setViewVisibility(R.id.ticket_indicator, View.VISIBLE)
                    } else {
                        r.setViewVisibility(R.id.ticket_indicator, View.GONE)
                    }
                }

                else -> {
                    // one ticket opens the ticket detail screen
                    tickets.firstOrNull()?.let { ticket ->
                        r.setViewVisibility(R.id.multiple_tickets, View.GONE)
                        r.setViewVisibility(R.id.ticket_name, View.VISIBLE)
                        val topupTitleSpannable = SpannableString(ticket.topup.title)
                        topupTitleSpannable.setSpan(StyleSpan(Typeface.BOLD), 0, ticket.topup.title.length, 0)
                        r.setTextViewText(R.id.ticket_name, topupTitleSpannable)
                        // The System.currentTimeMillis() action makes each Intent differ under
                        // Intent.filterEquals. Without it, PendingIntent.getActivity with flags 0
                        // could hand back an earlier PendingIntent for the same request code,
                        // still carrying the old ticket's extras.
                        val viewTicketIntent = context.puffinComponent().ticketsUiModule().createViewTicketIntent(context, ticket, fromWidget = true).apply {
                            action = System.currentTimeMillis().toString()
                        }
                        // Using widgetId as the request code keeps the PendingIntents of separate
                        // widget instances apart.
                        val ticketIntent = PendingIntent.getActivity(context, widgetId, viewTicketIntent, 0)
                        r.setOnClickPendingIntent(R.id.widget_background, ticketIntent)

                        if (type == Type.ACTIVE) {
                            r.setViewVisibility(R.id.ticket_indicator, View.VISIBLE)
                        } else {
                            r.setViewVisibility(R.id.ticket_indicator, View.GONE)
                        }
                    }
                }
            }

            // Padding is given in dp and turned into pixels by dip(). Text sizes are dimen
            // resources resolved to pixels, which is why COMPLEX_UNIT_PX is passed below.
            val paddingSize = if (isWideLayout) 0 else 2
            val textSizeLarge = if (isWideLayout) R.dimen.passenger_widget_title_size else R.dimen.passenger_widget_body2_size
            val textSizeSmall = if (isWideLayout) R.dimen.passenger_widget_title_size else R.dimen.passenger_widget_body2_size
            val padding = paddingSize.dip(context)
            val largeTextSize = textSizeLarge.dimen(context)
            val smallTextSize = textSizeSmall.dimen(context)

            val smallTextItems = arrayListOf(
                R.id.title,
                R.id.multiple_tickets,
                R.id.ticket_name,
                R.id.empty_view)

            r.setViewPadding(R.id.ticket_indicator, padding, padding, padding, padding)

            smallTextItems.forEach { id ->
                r.setTextViewTextSize(id, TypedValue.COMPLEX_UNIT_PX, smallTextSize)
            }

            // Runs after the loop, so the title ends up with the large size even though it is also
            // in smallTextItems.
            r.setTextViewTextSize(R.id.title, TypedValue.COMPLEX_UNIT_PX, largeTextSize)


            // Only the values 0 and 1 are handled. Any other stored theme leaves the drawables,
            // tints and text colours from the layout XML.
            when (theme) {
                // dark theme
                0 -> {
                    r.setImageViewResource(R.id.title_background, R.drawable.widget_bg)
                    r.setImageViewResource(R.id.content_background, R.drawable.widget_bg)
                    r.setImageViewResource(R.id.buy_button, R.drawable.ic_add)
                    // alpha(255) forces the colour fully opaque before it is used as the icon's
                    // tint.
                    r.setInt(R.id.buy_button, "setColorFilter", context.resources.getColor(R.color.passenger_dark_text_base1_primary).alpha(255))
                    r.setImageViewResource(R.id.icon, R.drawable.ic_nav_tickets)
                    r.setInt(R.id.icon, "setColorFilter", context.resources.getColor(R.color.passenger_dark_text_base1_primary).alpha(255))
                    smallTextItems.forEach { id ->
                        r.setTextColor(id, context.resources.getColor(R.color.passenger_dark_text_base1_primary).alpha(255))
                    }
                }
                // light theme
                1 -> {
                    r.setImageViewResource(R.id.title_background, R.drawable.light_widget_bg)
                    r.setImageViewResource(R.id.content_background, R.drawable.light_widget_bg)
                    r.setImageViewResource(R.id.buy_button, R.drawable.ic_add)
                    r.setInt(R.id.buy_button, "setColorFilter", context.resources.getColor(R.color.passenger_text_base1_primary).alpha(255))
                    r.setImageViewResource(R.id.icon, R.drawable.ic_nav_tickets)
                    r.setInt(R.id.icon, "setColorFilter", context.resources.getColor(R.color.passenger_text_base1_primary).alpha(255))
                    smallTextItems.forEach { id ->
                        r.setTextColor(id, context.resources.getColor(R.color.passenger_text_base1_primary).alpha(255))
                    }
                }
            }

            // Opacity is stored as a percentage. For example, 40 gives 0.4, and 0.4 * 255 = 102
            // after truncation, which is applied to both background images. The text and icons are
            // not faded.
            val transparency = widgetPrefs.getOpacity(widgetId) / 100f

            r.setInt(R.id.title_background, "setImageAlpha", (transparency * 255).toInt())
            r.setInt(R.id.content_background, "setImageAlpha", (transparency * 255).toInt())

            return r
        }

        private fun getPendingIntentForMyTickets(context: Context, widgetId: Int): PendingIntent {
            // CLEAR_TOP brings an existing ticket list to the top instead of stacking another
            // copy. The timestamp action has the same PendingIntent-matching purpose as in the
            // single-ticket branch.
            val overviewIntent = MyTicketListUtils.getTicketListIntentFromWidget(context).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                action = System.currentTimeMillis().toString()
            }
            return PendingIntent.getActivity(context, widgetId, overviewIntent, 0)
        }

        /**
         * Maps the login state and status counts to a Type. An exact count of one is checked
         * before more than one, and ACTIVE before INACTIVE. For example, 1 active and 3 inactive
         * give ACTIVE, 2 active and 1 inactive give MULTIPLE_ACTIVE, and 0 active and 1 inactive
         * give INACTIVE.
         */
        fun getWidgetType(context: Context, tickets: List<UserTicket>): Type {
            val isLoggedIn = context.userComponent().userRepository().isLoggedIn
            // Being logged out wins over stored tickets, so a signed-out user always sees the buy
            // prompt.
            if (!isLoggedIn || tickets.isEmpty()) return Type.NONE
            val hasMultipleActive = tickets.filter { it.statusForTicket == TicketStatus.ACTIVE }.size > 1
            val hasActive = tickets.filter { it.statusForTicket == TicketStatus.ACTIVE }.size == 1
            val hasMultipleInactive = tickets.filter { it.statusForTicket == TicketStatus.INACTIVE }.size > 1
            val hasInactive = tickets.filter { it.statusForTicket == TicketStatus.INACTIVE }.size == 1

            return when {
                hasActive -> Type.ACTIVE
                hasMultipleActive -> Type.MULTIPLE_ACTIVE
                hasInactive -> Type.INACTIVE
                hasMultipleInactive -> Type.MULTIPLE_INACTIVE
                else -> Type.NONE
            }
        }
    }

    /**
     * appWidgetIds can be null, in which case nothing is removed.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray?) {
        val widgetPrefs = TicketWidgetPreferences(context)
        appWidgetIds?.forEach { widgetPrefs.delete(it) }
    }

    /**
     * Each id is rebuilt on its own from its own stored settings, so widgets with different themes
     * or opacity do not affect each other.
     */
    override fun onUpdate(context: Context,
                          appWidgetManager: AppWidgetManager,
                          appWidgetIds: IntArray?) {
        appWidgetIds?.forEach { appWidgetId ->
            setupWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onAppWidgetOptionsChanged(context: Context,
                                           manager: AppWidgetManager, appWidgetId: Int,
                                           newOptions: Bundle) {
        // The sizes are read back from the manager instead of from newOptions. Both values are in
        // dp, so 0 is returned if the launcher has not reported a size.
        val options = manager.getAppWidgetOptions(appWidgetId)
        val minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        val minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)

        // A minimum width above 125 dp counts as wide. For example, 110 is stored as narrow and
        // 180 as wide.
        val threshold = 125
        val widgetPrefs = TicketWidgetPreferences(context)
        // This is stored before setupWidget so that the rebuild below already reads the new flag.
        widgetPrefs.setWideLayout(appWidgetId, (minWidth > threshold))

        setupWidget(context, manager, appWidgetId)

        super.onAppWidgetOptionsChanged(context, manager, appWidgetId, newOptions)
    }

    private fun setupWidget(context: Context,
                            appWidgetManager: AppWidgetManager,
                            widgetId: Int) {
        // Called before every widget redraw, ahead of building the views.
        PromptsPreferences(context).ticketsWidgetHidden()
        appWidgetManager.updateAppWidget(widgetId, createTicketWidgetRemoteViews(context, widgetId))
    }

    /**
     * The single-ticket branch in createTicketWidgetRemoteViews handles ACTIVE and INACTIVE
     * together, so any new constant would also fall into that branch unless it is listed
     * explicitly.
     */
    enum class Type {
        NONE, ACTIVE, MULTIPLE_ACTIVE, INACTIVE, MULTIPLE_INACTIVE
    }
}

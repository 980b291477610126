/*
 * Builds a launcher shortcut for one stored ticket. It reads all tickets from TicketsDatabase,
 * orders them with UserTicketComparator and takes the first. The shortcut is labelled with that
 * ticket's topup title and opens it through the tickets UI module's view intent, set to
 * ACTION_VIEW.
 */
package com.fensanix.puffin.ui.shortcuts

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.graphics.drawable.Icon
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import com.fensanix.puffin.util.TicketsDatabase
import com.fensanix.puffin.util.UserTicketComparator
import java.util.Collections

class TicketShortcut {

    companion object {

        @JvmStatic
        fun create(context: Context): ShortcutInfo? {
            val db = TicketsDatabase.getInstance(context)
            val tickets = db.tickets
            // Collections.sort reorders the list in place, so the comparator alone decides which
            // ticket becomes the shortcut.
            Collections.sort(tickets, UserTicketComparator())
            // With no stored tickets this returns null, and callers must handle the missing
            // shortcut.
            val ticket = tickets.firstOrNull() ?: return null

            return ShortcutInfo.Builder(context, "single-ticket")
                    .setShortLabel(ticket.topup.title)
                    .setLongLabel(ticket.topup.title)
                    .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_nav_tickets))
                    .setIntent(context.puffinComponent().ticketsUiModule()
                            .createViewTicketIntent(context, ticket)
                            .also { it.action = Intent.ACTION_VIEW })
                    .build()
        }
    }
}

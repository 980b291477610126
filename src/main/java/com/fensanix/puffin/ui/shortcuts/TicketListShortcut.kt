/*
 * Builds the launcher shortcut that opens the ticketing screen. It uses the fixed id
 * "ticket-list", the ticket widget's label and description strings, and an intent from the tickets
 * UI module.
 */
package com.fensanix.puffin.ui.shortcuts

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.graphics.drawable.Icon
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent

class TicketListShortcut {

    companion object {

        /**
         * ShortcutInfo.Builder requires an intent with an action, so ACTION_VIEW is set on the
         * module's intent before it is attached.
         */
        @JvmStatic
        fun create(context: Context): ShortcutInfo = ShortcutInfo.Builder(context, "ticket-list")
                .setShortLabel(context.getString(R.string.ticket_widget_label))
                .setLongLabel(context.getString(R.string.ticket_widget_description))
                .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_nav_buyticket))
                .setIntent(context.puffinComponent().ticketsUiModule()
                        .createTicketingIntent(context)
                        .also { it.action = Intent.ACTION_VIEW })
                .build()
    }
}

/*
 * Plugs the tickets feature into the app shell as a UiModule. Building it registers the ticket
 * notification channel on Android 8.0 and later. Its overrides supply a drawer entry for
 * TicketingActivity and an about-screen item that opens the notification settings. tearDown wipes
 * local ticket state and cancels the scheduled jobs. The create*Intent helpers let other features
 * open ticket screens, and the extra keys they write must match the keys the target activities
 * read.
 */
package com.fensanix.features.tickets.di

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.fensanix.api.Operator
import com.fensanix.api.model.AboutItem
import com.fensanix.features.coverage.api.Coverage
import com.fensanix.features.coverage.ui.activity.CoverageMapActivity
import com.fensanix.features.tickets.api.Topup
import com.fensanix.features.tickets.api.UserTicket
import com.fensanix.features.tickets.ui.activity.CoveragesListActivity
import com.fensanix.features.tickets.ui.activity.ExpiredTicketActivity
import com.fensanix.features.tickets.ui.activity.HeartbeatAboutActivity
import com.fensanix.features.tickets.ui.activity.OperatorDetailsActivity
import com.fensanix.features.tickets.ui.activity.TicketingActivity
import com.fensanix.features.tickets.ui.activity.TopupDetailsActivity
import com.fensanix.features.tickets.ui.activity.TopupsListActivity
import com.fensanix.features.tickets.ui.activity.ViewSingleTicketActivity
import com.fensanix.framework.di.UiModule
import com.fensanix.framework.ui.navigationdrawer.model.FeatureMenuItem
import com.fensanix.framework.ui.navigationdrawer.model.MenuItem
import com.fensanix.framework.util.NotificationUtils
import com.fensanix.puffin.R
import com.fensanix.puffin.ui.notifications.tickets.ExpiredTicketNotificationJobService
import com.fensanix.puffin.ui.notifications.tickets.HeartbeatJobService
import com.fensanix.puffin.ui.notifications.tickets.HeartbeatNotificationJobService
import com.fensanix.puffin.ui.notifications.tickets.TicketNotificationSettingsActivity
import com.fensanix.puffin.ui.widget.PuffinWidgetUtils
import com.fensanix.puffin.util.HeartbeatPreferences
import com.fensanix.puffin.util.TicketsDatabase
import javax.inject.Inject

public class TicketsUiModule @Inject constructor(val context: Context) : UiModule(context) {

    override var order = 50

    /**
     * The drawer item and createTicketingIntent both use this value, so changing it moves both
     * entry points.
     */
    override val entryClass: Class<out AppCompatActivity> = TicketingActivity::class.java

    init {
        // Notification channels exist only from API 26; below that level no channel is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // "ticket_channel" is the id that ticket notifications must post to; the name and
            // description are the text users see in system settings.
            NotificationUtils.createNotificationChannel(
                context,
                "ticket_channel",
                context.getString(R.string.ticket_notification_channel_name),
                context.getString(R.string.ticket_notification_channel_description),
                Color.RED,
                NotificationManager.IMPORTANCE_DEFAULT
            )
        }
    }

    override fun tearDown() {
        // Stored tickets are deleted first, and the widget refresh runs after both this step and
        // the preference clear, so the widgets redraw from the emptied state.
        TicketsDatabase.deleteDatabase(context)
        HeartbeatPreferences(context).clear()
        PuffinWidgetUtils.updateWidgets(context)
        // Cancels the scheduled ticket refresh and both pending notification jobs, so none of them
        // fires after the data is gone.
        HeartbeatJobService.cancelTicketsRefresh(context)
        ExpiredTicketNotificationJobService.cancelExpiredTicketNotification(context)
        HeartbeatNotificationJobService.cancelHeartbeatNotification(context)
    }

    /**
     * This order of 10 belongs to the menu item and is separate from the module order of 50 above.
     */
    override fun navigationItem(): MenuItem = FeatureMenuItem(
        order = 10,
        itemId = R.id.menu_tickets,
        title = context.getString(R.string.activity_left_menu_item_my_tickets),
        iconRes = R.drawable.ic_nav_tickets,
        activity = entryClass
    )

    override fun aboutItem(): List<AboutItem> = listOf(AboutItem(itemType = AboutItem.AboutItemType.Item,
            title = context.getString((R.string.ticketing_notification_settings)),
            listener = View.OnClickListener {
                // FLAG_ACTIVITY_NEW_TASK is needed because the injected context may not be an
                // Activity, and Android rejects starting an activity from a non-Activity context
                // without this flag.
                val intent = Intent(context, TicketNotificationSettingsActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(intent) })
    )

    /**
     * Provides intents to external modules so they can launch Activities contained in this module
     */
    public fun createTicketingIntent(context: Context): Intent {
        // Uses the caller's context parameter, which shadows the module's own context property.
        return Intent(context, entryClass)
    }

    /**
     * "href" is written even when it is null, and getStringExtra returns null whether the key is
     * absent or null; "from_gift" defaults to false.
     */
    public fun createTopupsIntent(context: Context, href: String? = null, fromGift: Boolean = false): Intent {
        return Intent(context, TopupsListActivity::class.java).apply {
            putExtra("href", href)
            putExtra("from_gift", fromGift)
        }
    }

    public fun createCoverageCategoriesIntent(context: Context, href: String? = null, fromGift: Boolean = false): Intent {
        return Intent(context, CoveragesListActivity::class.java).apply {
            putExtra("href", href)
            putExtra("from_gift", fromGift)
        }
    }

    public fun createTopupDetailsIntent(context: Context, topup: Topup, fromGift: Boolean = false): Intent {
        // Only topup.id is sent in the intent, not the Topup object.
        return Intent(context, TopupDetailsActivity::class.java).apply {
            putExtra("topup.id", topup.id)
            putExtra("from_gift", fromGift)
        }
    }

    public fun createHeartbeatIntent(context: Context): Intent {
        return Intent(context, HeartbeatAboutActivity::class.java)
    }

    public fun createExpiredTicketIntent(context: Context): Intent {
        return Intent(context, ExpiredTicketActivity::class.java)
    }

    public fun createViewTicketIntent(context: Context, ticket: UserTicket, activate: Boolean = false, fromWidget: Boolean = false): Intent {
        // The ticket is sent by id under "selected_ticket"; both launch flags default to false, so
        // a plain call sends false for each.
        return Intent(context, ViewSingleTicketActivity::class.java).apply {
            putExtra("selected_ticket", ticket.id)
            putExtra("EXTRA_ACTIVATE_LAUNCH", activate)
            putExtra("EXTRA_WIDGET_LAUNCH", fromWidget)
        }
    }

    public fun createCoverageMapIntent(context: Context, coverage: Coverage): Intent {
        // The Coverage is sent whole, so its type must be Parcelable or Serializable for this
        // putExtra overload to compile.
        return Intent(context, CoverageMapActivity::class.java).apply {
            putExtra("coverage", coverage)
        }
    }

    public fun createOperatorDetailsIntent(context: Context, operator: Operator): Intent {
        // The Operator is also sent whole, under "extra.operator", so it has the same Parcelable
        // or Serializable requirement.
        return Intent(context, OperatorDetailsActivity::class.java).apply {
            putExtra("extra.operator", operator)
        }
    }
}

/*
 * Turns user actions in the app into named analytics events. Each method builds a fixed map of
 * string keys and hands it, with an event name, to the FirebaseTracker instance, which it fetches
 * again on every call. The object keeps no state, so its methods can be called in any order. The
 * screen is reported as the title read from the Activity or Context passed in. Methods that take a
 * nullable ticket or topup send nothing when it is null. Cart and purchase events turn the integer
 * price into a decimal and tag the currency as GBP.
 */
package com.fensanix.puffin.util

import android.app.Activity
import android.content.Context
import com.fensanix.features.tickets.api.Topup
import com.fensanix.features.tickets.api.TopupCategory
import com.fensanix.features.tickets.api.UserTicket
import com.fensanix.framework.util.tracking.FirebaseTracker
import com.fensanix.framework.util.title
import com.fensanix.framework.util.valueIfTrue

object PuffinTracker {

    @JvmStatic
    fun currentPage(activity: Activity) {
        // Passes the Activity itself rather than an event map, so FirebaseTracker.currentPage
        // decides how the page is named.
        FirebaseTracker.getInstance().currentPage(activity)
    }

    @JvmStatic
    fun tappedTakePhoto(activity: Activity) {
        // Button presses share the select_content name and the content_type Button press. Only
        // item_id tells them apart in reports, and current_page adds the screen title.
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Button press",
                "item_id" to "Take photo",
                "current_page" to activity.title
            )
        )
    }

    @JvmStatic
    fun tappedChoosePhoto(activity: Activity) {
        // Same map as tappedTakePhoto with a different item_id, so the two photo sources can be
        // compared under one event.
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Button press",
                "item_id" to "Choose photo",
                "current_page" to activity.title
            )
        )
    }

    @JvmStatic
    fun tappedWhereToGo(context: Context) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Button press",
                "item_id" to "Where to go",
                "current_page" to context.title
            )
        )
    }

    /**
     * Notification events carry no current_page, since the method takes no screen argument. The
     * shown and tapped events for each notification share an item_id, so display and tap counts
     * can be matched.
     */
    @JvmStatic
    fun showedTicketExpiryNotification() {
        FirebaseTracker.getInstance().trackEvent(
            "showed_notification", mapOf(
                "item_id" to "Ticket expiry notification"
            )
        )
    }

    @JvmStatic
    fun tappedTicketExpiryNotification() {
        // content_type Pressed notification separates notification taps from in-app button presses
        // that use the same event name.
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Pressed notification",
                "item_id" to "Ticket expiry notification"
            )
        )
    }

    @JvmStatic
    fun showedHeartbeatNotification() {
        FirebaseTracker.getInstance().trackEvent(
            "showed_notification", mapOf(
                "item_id" to "Heartbeat notification"
            )
        )
    }

    @JvmStatic
    fun tappedHeartbeatNotification() {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Pressed notification",
                "item_id" to "Heartbeat notification"
            )
        )
    }

    @JvmStatic
    fun showedHeartbeatWarning(context: Context, offset: Int) {
        // offset goes through unchanged as an Int under time_offset, so this map mixes String and
        // Int values.
        FirebaseTracker.getInstance().trackEvent(
            "showed_content", mapOf(
                "item_id" to "Heartbeat warning",
                "current_page" to context.title,
                "time_offset" to offset
            )
        )
    }

    @JvmStatic
    fun tappedHeartbeatRefresh(context: Context) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Button press",
                "item_id" to "Refresh connection",
                "current_page" to context.title
            )
        )
    }

    @JvmStatic
    fun tappedInlineFeedback(context: Context) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Button press",
                "item_id" to "Inline feedback",
                "current_page" to context.title
            )
        )
    }

    @JvmStatic
    fun tappedTicketWidget(context: Context, ticket: UserTicket?) {
        // A null ticket skips the event. Widget presses report ticket_id instead of item_id and
        // carry no current_page.
        ticket?.let { t ->
            FirebaseTracker.getInstance().trackEvent(
                "select_content", mapOf(
                    "content_type" to "Widget press",
                    "widget_type" to "Ticket",
                    "ticket_id" to t.id
                )
            )
        }
    }

    @JvmStatic
    fun tappedBuyTicket(context: Context) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Button press",
                "item_id" to "Buy ticket",
                "current_page" to context.title
            )
        )
    }

    @JvmStatic
    fun tappedRedeemVoucher(context: Context) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Button press",
                "item_id" to "Redeem voucher",
                "current_page" to context.title
            )
        )
    }

    @JvmStatic
    fun tappedShareVoucher(context: Context) {
        // Logged under the share event name rather than select_content, with no item_id.
        FirebaseTracker.getInstance().trackEvent(
            "share", mapOf(
                "content_type" to "Voucher shared",
                "current_page" to context.title
            )
        )
    }

    fun voucherRedeemFromDeepLink(context: Context) {
        FirebaseTracker.getInstance().trackEvent(
            "showed_content", mapOf(
                "content_type" to "Deep link gift redeem",
                "current_page" to context.title
            )
        )
    }

    @JvmStatic
    fun voucherRedeemed(context: Context) {
        // The outcome sits in content_type, and no item_id is sent.
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Voucher redeemed",
                "current_page" to context.title
            )
        )
    }

    @JvmStatic
    fun selectedInactiveTicket(activity: Activity, ticket: UserTicket?) {
        // The inactive, active and disabled selections build the same map and differ only in
        // content_type. item_id is the user ticket's id, while ticket_name is its topup's title.
        ticket?.let { t ->
            FirebaseTracker.getInstance().trackEvent(
                "select_content", mapOf(
                    "content_type" to "View inactive ticket",
                    "item_id" to t.id,
                    "ticket_name" to t.topup.title,
                    "current_page" to activity.title
                )
            )
        }
    }

    @JvmStatic
    fun selectedActiveTicket(activity: Activity, ticket: UserTicket?) {
        ticket?.let { t ->
            FirebaseTracker.getInstance().trackEvent(
                "select_content", mapOf(
                    "content_type" to "View active ticket",
                    "item_id" to t.id,
                    "ticket_name" to t.topup.title,
                    "current_page" to activity.title
                )
            )
        }
    }

    @JvmStatic
    fun selectedDisabledTicket(context: Context, ticket: UserTicket?) {
        ticket?.let { t ->
            FirebaseTracker.getInstance().trackEvent(
                "select_content", mapOf(
                    "content_type" to "View disabled ticket",
                    "item_id" to t.id,
                    "ticket_name" to t.topup.title,
                    "current_page" to context.title
                )
            )
        }
    }

    @JvmStatic
    fun viewedSingleTicket(topup: Topup, favourite: Boolean) {
        // Unlike the ticket selections, item_id here is the topup id. from_favourite is sent as
        // the Boolean passed in.
        FirebaseTracker.getInstance().trackEvent(
            "view_item", mapOf(
                "item_id" to topup.id,
                "ticket_name" to topup.title,
                "from_favourite" to favourite
            )
        )
    }

    @JvmStatic
    fun viewedInvalidTicket(activity: Activity, ticket: UserTicket?, error: String) {
        // A null ticket drops the event together with its error text. Otherwise error is sent as
        // the string given.
        ticket?.let { t ->
            FirebaseTracker.getInstance().trackEvent(
                "select_content", mapOf(
                    "content_type" to "View invalid ticket",
                    "item_id" to t.id,
                    "ticket_name" to t.topup.title,
                    "current_page" to activity.title,
                    "error" to error
                )
            )
        }
    }

    @JvmStatic
    fun viewedTicketList(context: Context, topupCategory: TopupCategory) {
        // Sends the category title as item_category under view_item_list, with no ticket details.
        FirebaseTracker.getInstance().trackEvent(
            "view_item_list", mapOf(
                "item_category" to topupCategory.title,
                "current_page" to context.title
            )
        )
    }

    @JvmStatic
    fun ticketActivated(activity: Activity, ticket: UserTicket?) {
        // Sends only the ticket id and the screen, not the ticket name.
        ticket?.let { t ->
            FirebaseTracker.getInstance().trackEvent(
                "select_content", mapOf(
                    "content_type" to "Activate ticket",
                    "item_id" to t.id,
                    "current_page" to activity.title
                )
            )
        }
    }

    @JvmStatic
    fun loginFromReference(context: Context) {
        // Login and account creation from this entry point are plain button presses, told apart
        // only by item_id.
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Button press",
                "item_id" to "Login",
                "current_page" to context.title
            )
        )
    }

    @JvmStatic
    fun newAccountFromReference(context: Context) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Button press",
                "item_id" to "Create account",
                "current_page" to context.title
            )
        )
    }

    @JvmStatic
    fun tappedVerification(activity: Activity) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Button press",
                "item_id" to "Get verified",
                "current_page" to activity.title
            )
        )
    }

    @JvmStatic
    fun tappedGetMeHere(activity: Activity) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Button press",
                "item_id" to "Get me here",
                "current_page" to activity.title
            )
        )
    }

    @JvmStatic
    fun tappedTicketAdvert(context: Context) {
        // Advert taps carry no item_id, so all adverts count as one content_type.
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Pressed ticket advert",
                "current_page" to context.title
            )
        )
    }

    @JvmStatic
    fun paymentMethodAdded() {
        // Adding and deleting a payment method each send only an event name with an empty
        // parameter map.
        FirebaseTracker.getInstance().trackEvent("add_payment_info", emptyMap())
    }

    @JvmStatic
    fun paymentMethodDeleted() {
        FirebaseTracker.getInstance().trackEvent("removed_payment_info", emptyMap())
    }

    @JvmStatic
    fun paymentMethodSetAsDefault(context: Context) {
        // When context is not an Activity, the cast yields null and activity is null. current_page
        // is then put into the map as null.
        val activity = (context is Activity).valueIfTrue(context as? Activity)
        // Logged as showed_content even though content_type says Button press.
        FirebaseTracker.getInstance().trackEvent(
            "showed_content", mapOf(
                "content_type" to "Button press",
                "item_id" to "Set card as default",
                "current_page" to activity?.title
            )
        )
    }

    @JvmStatic
    fun tappedChangePaymentMethod(context: Context) {
        // Same Activity extraction as paymentMethodSetAsDefault, so current_page is null for a
        // non-Activity context.
        val activity = (context is Activity).valueIfTrue(context as? Activity)
        FirebaseTracker.getInstance().trackEvent(
            "showed_content", mapOf(
                "content_type" to "Button press",
                "item_id" to "Change payment method",
                "current_page" to activity?.title
            )
        )
    }

    @JvmStatic
    fun addTicketToCart(activity: Activity, topup: Topup?) {
        // A null topup logs nothing. Quantity is fixed at 1, so value and price are equal.
        topup?.let {
            // Converting to Double before dividing keeps the fraction: a price of 250 gives 2.5,
            // where integer division would give 2.
            FirebaseTracker.getInstance().trackEvent(
                "add_to_cart", mapOf(
                    "passenger_class_quantity" to 1,
                    "item_category" to "Ticket",
                    "item_name" to it.title,
                    "value" to it.price.toDouble() / 100,
                    "price" to it.price.toDouble() / 100,
                    "currency" to "GBP"
                )
            )
        }
    }

    @JvmStatic
    fun ticketPurchaseCompleted(activity: Activity, ticket: UserTicket?) {
        ticket?.let {
            // Title and price come from the ticket's topup, while ticket_id is the user ticket's
            // own id. The same conversion applies, so 250 is sent as 2.5.
            FirebaseTracker.getInstance().trackEvent(
                "ecommerce_purchase", mapOf(
                    "item_name" to it.topup.title,
                    "ticket_id" to it.id,
                    "value" to it.topup.price.toDouble() / 100,
                    "price" to it.topup.price.toDouble() / 100,
                    "currency" to "GBP",
                    "item_category" to "Ticket"
                )
            )
        }
    }

    @JvmStatic
    fun ticketPurchaseError(
        activity: Activity,
        topup: Topup?,
        errorText: String,
        category: String = "Ticket"
    ) {
        topup?.let {
            // Logged as showed_content rather than a purchase event, with the error text attached
            // and no price.
            FirebaseTracker.getInstance().trackEvent(
                "showed_content", mapOf(
                    "item_name" to it.title,
                    "item_id" to it.id,
                    "item_category" to category,
                    "error" to errorText
                )
            )
        }
    }

    @JvmStatic
    fun voucherPurchaseCompleted(activity: Activity, topup: Topup?) {
        topup?.let {
            // Builds the same map as ticketPurchaseCompleted but from a Topup, so ticket_id holds
            // the topup id and item_category is Voucher.
            FirebaseTracker.getInstance().trackEvent(
                "ecommerce_purchase", mapOf(
                    "item_name" to it.title,
                    "ticket_id" to it.id,
                    "value" to it.price.toDouble() / 100,
                    "price" to it.price.toDouble() / 100,
                    "currency" to "GBP",
                    "item_category" to "Voucher"
                )
            )
        }
    }

    @JvmStatic
    fun ticketExpiryNotificationSetting(enabled: Boolean) {
        // The setting toggle reuses the item_id from the shown and tapped notification events,
        // with the Boolean passed in sent as enabled.
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Notification setting toggle",
                "item_id" to "Ticket expiry notification",
                "enabled" to enabled
            )
        )
    }

    @JvmStatic
    fun heartbeatNotificationSetting(enabled: Boolean) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Notification setting toggle",
                "item_id" to "Heartbeat notification",
                "enabled" to enabled
            )
        )
    }

    @JvmStatic
    fun cameraPermissionStatus(context: Context, granted: Boolean) {
        // The elvis falls back to Denied whenever valueIfTrue yields null, so status is one of two
        // strings.
        FirebaseTracker.getInstance().trackEvent(
            "grant_permission", mapOf(
                "content_type" to "Camera permission",
                "status" to (granted.valueIfTrue("Accepted") ?: "Denied"),
                "current_page" to context.title
            )
        )
    }

    @JvmStatic
    fun storagePermissionStatus(context: Context, granted: Boolean) {
        // Built like cameraPermissionStatus, and told apart only by content_type.
        FirebaseTracker.getInstance().trackEvent(
            "grant_permission", mapOf(
                "content_type" to "Storage permission",
                "status" to (granted.valueIfTrue("Accepted") ?: "Denied"),
                "current_page" to context.title
            )
        )
    }

    @JvmStatic
    fun showedTicketWidgetPrompt(context: Context) {
        // Both widget prompt events use showed_content, and the dismissal is distinguished only by
        // its item_id.
        FirebaseTracker.getInstance().trackEvent(
            "showed_content", mapOf(
                "item_id" to "Ticket widget prompt",
                "current_page" to context.title
            )
        )
    }

    @JvmStatic
    fun dismissedTicketWidgetPrompt(context: Context) {
        FirebaseTracker.getInstance().trackEvent(
            "showed_content", mapOf(
                "item_id" to "Ticket widget prompt dismissed",
                "current_page" to context.title
            )
        )
    }
}

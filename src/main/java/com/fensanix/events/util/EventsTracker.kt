/*
 * Analytics calls for the events and attractions screens, all sent through the FirebaseTracker
 * singleton. currentPage records the screen. Each tap method names its button and passes that name
 * to buttonPress, which sends one select_content event whose current_page is the activity title.
 * toggledAttractionCategory sends the same event name with its own content type and the category
 * as item_id.
 */
package com.fensanix.events.util

import android.app.Activity
import com.fensanix.features.common.api.BaseContent
import com.fensanix.framework.util.tracking.FirebaseTracker

object EventsTracker {

    @JvmStatic
    fun currentPage(activity: Activity) {
        FirebaseTracker.getInstance().currentPage(activity)
    }

    @JvmStatic
    fun tappedFacilities(activity: Activity, content: BaseContent) {
        buttonPress(activity, "Facilities", content)
    }

    @JvmStatic
    fun tappedGetMeHere(activity: Activity) {
        // No content is passed, so this event carries no item_name.
        buttonPress(activity, "Get me here", null)
    }

    @JvmStatic
    fun tappedWebsite(activity: Activity, content: BaseContent) {
        buttonPress(activity, "Website", content, content.websiteUri)
    }

    @JvmStatic
    fun tappedLink(activity: Activity, content: BaseContent, uri: String) {
        buttonPress(activity, "Link", content, uri)
    }

    @JvmStatic
    fun tappedTranslation(activity: Activity, content: BaseContent) {
        buttonPress(activity, "Simple text", content)
    }

    @JvmStatic
    fun toggledAttractionCategory(activity: Activity, category: String) {
        FirebaseTracker.getInstance().trackEvent(
            "select_content", mapOf(
                "content_type" to "Attraction category",
                "item_id" to category,
                "current_page" to activity.title
            )
        )
    }

    /**
     * Always sends content_type, item_id and current_page. item_name is added only when content is
     * given, and link only when a link is given. For example, tappedWebsite adds item_name from
     * content.title and link from content.websiteUri.
     */
    private fun buttonPress(activity: Activity, item: String, content: BaseContent?, link: String? = null) {
        val properties = mutableMapOf<String, Any?>(
            "content_type" to "Button press",
            "item_id" to item,
            "current_page" to activity.title
        )
        content?.let { properties["item_name"] = it.title }
        link?.let { properties["link"] = it }
        FirebaseTracker.getInstance().trackEvent("select_content", properties)
    }
}

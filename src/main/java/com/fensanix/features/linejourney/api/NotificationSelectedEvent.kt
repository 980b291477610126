/*
 * Carries a stop visit, an optional journey and add/delete notification flags.
 */
package com.fensanix.features.linejourney.api

class NotificationSelectedEvent(val journey: PinnedLineJourney? = null,
    val visit: PinnedLineStopVisit, val isAddNotification: Boolean,
    val isDeleteNotification: Boolean)

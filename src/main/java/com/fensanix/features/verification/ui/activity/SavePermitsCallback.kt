/*
 * Handles a permits response by passing it, only while the activity is ready, to a task on the UI
 * thread. The task stores the permits, records the refresh in heartbeat preferences and
 * reschedules the heartbeat and expired-ticket notifications.
 */
package com.fensanix.features.verification.ui.activity

import android.app.Activity
import com.fensanix.api.SingleHal
import com.fensanix.features.permits.api.Permit
import com.fensanix.features.permits.api.PermitsApiEmbeds
import com.fensanix.features.permits.api.source.PermitsDatabase
import com.fensanix.framework.util.isReady
import com.fensanix.puffin.ui.notifications.tickets.ExpiredTicketNotificationJobService
import com.fensanix.puffin.ui.notifications.tickets.HeartbeatNotificationJobService
import org.joda.time.DateTime

internal class SavePermitsCallback(
    private val readyActivity: Activity?,
    private val verificationActivity: VerificationActivity
) : (Any?) -> Unit {
    override fun invoke(response: Any?) {
        // A null activity drops the response silently. The isReady check and the post both run
        // under a lock on the activity.
        readyActivity?.let {
            synchronized(readyActivity) {
                if (readyActivity.isReady()) {
                    readyActivity.runOnUiThread(
                        SavePermitsTask(
                            readyActivity,
                            verificationActivity,
                            response
                        )
                    )
                }
            }
        }
    }
}

internal class SavePermitsTask(
    private val readyActivity: Activity,
    private val verificationActivity: VerificationActivity,
    private val response: Any?
) : Runnable {
    override fun run() {
        @Suppress("UNCHECKED_CAST")
        val hal = response as SingleHal<PermitsApiEmbeds>
        val permitsDatabase: PermitsDatabase = verificationActivity.permitsDatabase
        // Missing embeds or permits still save, as an empty list.
        permitsDatabase.savePermits(hal.embeds?.permits ?: ArrayList<Permit>())
        verificationActivity.heartbeatPreferences.recordRefreshDate(DateTime())
        verificationActivity.heartbeatPreferences.setDatabaseCleared(false)
        HeartbeatNotificationJobService.scheduleHeartbeatNotification(verificationActivity)
        ExpiredTicketNotificationJobService.scheduleExpiredTicketNotification(verificationActivity)
    }
}

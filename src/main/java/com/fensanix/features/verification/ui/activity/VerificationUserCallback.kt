/*
 * Drives the verification screen's loading chain. Each callback drops its raw response when its
 * activity is null or not ready; otherwise it posts a matching task to the UI thread. The user
 * task stores the current image. For requirements and for verifications, if not yet marked
 * retrieved, it marks them retrieved at once when the user has no link or list, or fetches them
 * with the next callback. The later tasks cast their responses, set their flags, fill the adapter
 * and call refreshState, so flags on the activity record which parts have loaded.
 */
package com.fensanix.features.verification.ui.activity

import android.app.Activity
import com.fensanix.api.SingleHal
import com.fensanix.features.verification.api.TicketingUser
import com.fensanix.features.verification.api.Verification
import com.fensanix.features.verification.api.VerificationRequirement
import com.fensanix.features.verification.api.VerificationRequirementsApiEmbeds
import com.fensanix.features.verification.api.VerificationsApiEmbeds
import com.fensanix.framework.util.isReady
import org.joda.time.DateTime

internal class VerificationUserCallback(
    private val readyActivity: Activity?,
    private val verificationActivity: VerificationActivity
) : (Any?) -> Unit {
    /**
     * Same guard as the other callbacks: it runs only for a non-null activity that passes isReady
     * under a lock on it.
     */
    override fun invoke(response: Any?) {
        readyActivity?.let {
            synchronized(readyActivity) {
                if (readyActivity.isReady()) {
                    readyActivity.runOnUiThread(
                        VerificationsUserTask(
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

internal class VerificationsUserTask(
    private val readyActivity: Activity,
    private val verificationActivity: VerificationActivity,
    private val response: Any?
) : Runnable {
    override fun run() {
        // A plain cast with no HAL wrapper; any other response type fails here.
        val user = response as TicketingUser
        val currentImage = user.currentImage
        // Without a current image, the photo URL and currentPictureRetrieved stay as they were.
        if (currentImage != null) {
            verificationActivity.adapter.photoUrl = currentImage
            verificationActivity.currentPictureRetrieved = true
            verificationActivity.refreshState()
        }
        // Skipped once requirements are marked retrieved, so a repeated user response does not
        // fetch them again.
        if (!verificationActivity.verificationRequirementsRetrieved) {
            // With no requirements link there is nothing to fetch, so this part is marked done and
            // the screen refreshed directly.
            if (user.links.verificationRequirementsLink == null) {
                verificationActivity.verificationRequirementsRetrieved = true
                verificationActivity.refreshState()
            } else {
                val verificationRequirementsLink = user.links.verificationRequirementsLink!!
                // The same activity serves as both ready activity and target, and its handleError
                // and networkError receive failures.
                verificationActivity.verificationHelper.getVerificationRequirements(
                    verificationRequirementsLink.href,
                    VerificationRequirementsCallback(verificationActivity, verificationActivity),
                    verificationActivity::handleError,
                    verificationActivity::networkError
                )
            }
        }
        if (!verificationActivity.verificationsRetrieved) {
            // A null verifications list is handled like a missing link: marked retrieved without a
            // request.
            if (user.verifications == null) {
                verificationActivity.verificationsRetrieved = true
                verificationActivity.refreshState()
            } else {
                val verifications = user.verifications
                // Checking a local copy lets Kotlin smart-cast it to non-null for
                // getVerifications.
                if (verifications != null) {
                    verificationActivity.verificationHelper.getVerifications(
                        verifications,
                        VerificationsCallback(verificationActivity, verificationActivity),
                        verificationActivity::handleError,
                        verificationActivity::networkError
                    )
                }
            }
        }
    }
}

internal class VerificationRequirementsCallback(
    private val readyActivity: Activity?,
    private val verificationActivity: VerificationActivity
) : (Any?) -> Unit {
    /**
     * Posts VerificationRequirementsTask under the same null, lock and isReady guard.
     */
    override fun invoke(response: Any?) {
        readyActivity?.let {
            synchronized(readyActivity) {
                if (readyActivity.isReady()) {
                    readyActivity.runOnUiThread(
                        VerificationRequirementsTask(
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

internal class VerificationRequirementsTask(
    private val readyActivity: Activity,
    private val verificationActivity: VerificationActivity,
    private val response: Any?
) : Runnable {
    override fun run() {
        @Suppress("UNCHECKED_CAST")
        val hal = response as SingleHal<VerificationRequirementsApiEmbeds>
        // The flag is set before the list is built, so missing embeds still mark requirements as
        // loaded, with an empty list.
        verificationActivity.verificationRequirementsRetrieved = true
        verificationActivity.heartbeatPreferences.recordRefreshDate(DateTime())
        verificationActivity.heartbeatPreferences.setDatabaseCleared(false)
        val list = ArrayList<VerificationRequirement>()
        // keep only the first requirement for each id
        hal.embeds?.requirements?.forEach { requirement ->
            if (list.none { it.id == requirement.id }) {
                list.add(requirement)
            }
        }
        verificationActivity.adapter.requirements = list
        verificationActivity.refreshState()
    }
}

internal class VerificationsCallback(
    private val readyActivity: Activity?,
    private val verificationActivity: VerificationActivity
) : (Any?) -> Unit {
    /**
     * Posts VerificationsTask under the same guard.
     */
    override fun invoke(response: Any?) {
        readyActivity?.let {
            synchronized(readyActivity) {
                if (readyActivity.isReady()) {
                    readyActivity.runOnUiThread(
                        VerificationsTask(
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

internal class VerificationsTask(
    private val readyActivity: Activity,
    private val verificationActivity: VerificationActivity,
    private val response: Any?
) : Runnable {
    override fun run() {
        @Suppress("UNCHECKED_CAST")
        val hal = response as SingleHal<VerificationsApiEmbeds>
        verificationActivity.verificationsRetrieved = true
        // Missing embeds or verifications leave an empty list, and the flag above is set in either
        // case.
        verificationActivity.adapter.verifications = hal.embeds?.verifications ?: ArrayList<Verification>()
        verificationActivity.refreshState()
    }
}
